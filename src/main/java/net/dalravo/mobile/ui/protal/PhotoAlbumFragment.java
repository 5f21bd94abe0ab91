/*
 * Lets the user pick up to a limit of local pictures from a grid. Loading the folders runs on a
 * background task, and when it ends the grid shows every folder's pictures. Tapping a cell toggles
 * its path in selected. Each change goes through update, which refreshes the count, the host's
 * forward action and the grid marks. chooseFolder switches the grid to one folder, preview opens
 * the picked ones in the viewer, and finishSelect hands the paths back.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.album.AlbumHelper;
import net.dalravo.mobile.album.AlbumInfoList;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.ViewUploadPicture;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * Picks up to key_upload_size (9 when absent) of the phone's pictures, from all of them or from one
 * folder; the preview (unless key_picture_view is false) shows the picked ones. finishSelect()
 * returns their paths to the caller as "upload_photos_url_list".
 */
@EFragment
public class PhotoAlbumFragment extends BaseFragment {

	protected TextView viewText;
	protected LinearLayout mPhotoAlbumNoPicLinela;
	protected LinearLayout mPhotoAlbumViewLinela;
	protected RelativeLayout mPhotoAlbumBottom;
	protected TextView photoAlbumName;
	protected GridView mPhotoAlbumGridview;
	protected LinearLayout mPhotoAlbumAllLinela;

	/**
	 * Null until the loading task succeeds; chooseFolder does nothing before then.
	 */
	private ArrayList<AlbumInfoList> folders;
	/**
	 * The grid's backing list: a grid position indexes this list directly, both in the adapter and
	 * in the click handler.
	 */
	private final ArrayList<AlbumItemInfo> shown = new ArrayList<AlbumItemInfo>();
	/**
	 * Paths in the order they were picked, which is the order the preview and the result use.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.photo_album_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing arguments act as an empty bundle, so both defaults below apply.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		max = args.getInt("key_upload_size", 9);
		mPhotoAlbumViewLinela.setVisibility(args.getBoolean("key_picture_view", true) ? View.VISIBLE : View.GONE);
		mPhotoAlbumViewLinela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview();
			}
		});
		mPhotoAlbumAllLinela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFolder();
			}
		});
		mPhotoAlbumGridview.setAdapter(new PictureAdapter());
		mPhotoAlbumGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a picked picture always removes it, even at the limit; a new pick is
				// refused with a toast once the count reaches max. With max 9 and 9 picked, a
				// tenth tap only shows the message.
				String path = shown.get(position).getPath();
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					ToastFactory.showToast(getActivity(), "最多只能选择" + max + "张照片");
				} else {
					selected.add(path);
				}
				update();
			}
		});
		// The local image scan runs off the main thread; onSuccess comes back on it to touch the
		// views.
		new SafeAsyncTask<ArrayList<AlbumInfoList>>() {
			@Override
			public ArrayList<AlbumInfoList> call() throws Exception {
				return new AlbumHelper(getActivity()).prepareLocalImage();
			}

			@Override
			protected void onSuccess(ArrayList<AlbumInfoList> list) throws Exception {
				// A null result is treated as no folders, which leads to the empty state.
				folders = list == null ? new ArrayList<AlbumInfoList>() : list;
				// -1 starts with every folder's pictures.
				show(-1);
			}
		}.execute();
	}

	/** Shows the pictures of folder index, or of every folder for -1. */
	private void show(int index) {
		// With index -1 all folders' pictures are joined in folder order; otherwise only the one
		// at index is kept.
		shown.clear();
		for (int i = 0; i < folders.size(); i++) {
			if (index < 0 || i == index) {
				shown.addAll(folders.get(i).getInfoList());
			}
		}
		photoAlbumName.setText(index < 0 ? "所有照片" : folders.get(index).getDirName());
		// The empty layout and the grid are shown in turn, never both.
		mPhotoAlbumNoPicLinela.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		mPhotoAlbumGridview.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
		update();
	}

	private void update() {
		// Shows the count against the limit, for example "预览(3/9)".
		viewText.setText("预览(" + selected.size() + "/" + max + ")");
		// Only a PhotoAlbumFragmentActivity host gets its forward action updated; other hosts see
		// just the text and the grid.
		if (getActivity() instanceof PhotoAlbumFragmentActivity) {
			((PhotoAlbumFragmentActivity) getActivity()).createFowardAction(selected.size(), max);
		}
		((BaseAdapter) mPhotoAlbumGridview.getAdapter()).notifyDataSetChanged();
	}

	private void chooseFolder() {
		if (folders == null) {
			return;
		}
		// Entry 0 is all pictures, so a folder sits one place after its index in folders.
		String[] names = new String[folders.size() + 1];
		names[0] = "所有照片";
		for (int i = 0; i < folders.size(); i++) {
			// Each folder is labelled with its picture count, such as a name followed by " (12)".
			names[i + 1] = folders.get(i).getDirName() + " (" + folders.get(i).getInfoList().size() + ")";
		}
		new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Undoes the shift above: choice 0 gives -1 for all pictures, and choice 3 gives
				// folder 2.
				show(which - 1);
			}
		}).show();
	}

	private void preview() {
		// With nothing picked, a toast is shown and no viewer opens.
		if (selected.isEmpty()) {
			ToastFactory.showToast(getActivity(), "请先选择照片");
			return;
		}
		ArrayList<String> urls = new ArrayList<String>();
		for (String path : selected) {
			urls.add("file://" + path);
		}
		Intent intent = new Intent(getActivity(), ViewUploadPicture.class);
		// The viewer opens at the first picked picture.
		intent.putExtra("first_photo_index", 0);
		intent.putStringArrayListExtra("photo_url_list", urls);
		startActivity(intent);
	}

	/** Returns the picked pictures' paths to the caller and closes the picker. */
	public void finishSelect() {
		Intent data = new Intent();
		// A copy goes into the intent, so the result stays as it was at this moment.
		data.putStringArrayListExtra("upload_photos_url_list", new ArrayList<String>(selected));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Reads shown and selected on every getView, so notifyDataSetChanged in update is enough to
	 * redraw marks and folder changes.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since items have no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one; the thumbnail and mark are then
			// reset for the new position.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(R.layout.photo_album_gridview_item, parent, false);
			String path = shown.get(position).getPath();
			AlbumThumbLoad.getInstance(getActivity()).displayThumb(path,
					(ImageView) view.findViewById(R.id.photo_album_item_image));
			((ImageView) view.findViewById(R.id.photo_album_item_select)).setImageResource(
					selected.contains(path) ? R.drawable.photo_select : R.drawable.photo_not_select);
			return view;
		}
	}
}
