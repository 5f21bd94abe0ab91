/*
 * Loads the child's class albums in the background, keeps only those of type 个人相册, and lists their
 * names. mAlbums and the name list are filled in the same order, so a tapped position picks its
 * album. A tap wraps that album's ID in a UserAlbum and replaces this fragment with
 * MoveClassPhotoFragment_. The album goes in as data, and this fragment's own data argument goes
 * in as photo_data.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.bean.ChildAlbumData;
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * The child's own albums, to choose where the photos of argument "data" go: a tap shows that album
 * in MoveClassPhotoFragment, which copies them there.
 */
@EFragment
public class ListSelectFragment extends Fragment {

	private ListView mList;
	private final ArrayList<ChildAlbumData.ChildSingleAlbum> mAlbums = new ArrayList<ChildAlbumData.ChildSingleAlbum>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final MyApplication app = (MyApplication) getActivity().getApplication();
		new SafeAsyncTask<ChildAlbumData>() {
			@Override
			public ChildAlbumData call() throws Exception {
				// Asks for page 1 with up to 50 albums, using the user id and class id from the
				// login info.
				return new BBCAPI(app).getChildAlbums(1, 50, app.getUser_2().getLoginInfo().getUserid(),
						app.getUser_2().getLoginInfo().getClassID());
			}

			@Override
			protected void onSuccess(ChildAlbumData data) throws Exception {
				ArrayList<String> names = new ArrayList<String>();
				for (ChildAlbumData.ChildSingleAlbum album : data.getAlbums()) {
					// Albums of any other type are left out of both lists, which keeps their
					// positions aligned.
					if ("个人相册".equals(album.getAlbumType())) {
						mAlbums.add(album);
						names.add(album.getName());
					}
				}
				mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// A failure shows the network error text and leaves the list without rows.
				ToastUtil.showMessage(getActivity(), R.string.network_err);
			}
		}.execute();
		// The listener is set right away, but the list has no rows until onSuccess installs the
		// adapter.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserAlbumData.UserAlbum target = new UserAlbumData.UserAlbum();
				target.ID = mAlbums.get(position).getID();
				Bundle args = new Bundle();
				args.putSerializable("data", target);
				args.putSerializable("photo_data", getArguments().getSerializable("data"));
				MoveClassPhotoFragment_ move = new MoveClassPhotoFragment_();
				move.setArguments(args);
				// No back-stack entry is added, so a back press does not bring this list back.
				getFragmentManager().beginTransaction().replace(R.id.content, move).commit();
			}
		});
	}
}
