/*
 * Lets the user pick one personal album as the target for moving or copying the photos named by
 * the "filekeys" argument. onActivityCreated reads the arguments and login ids, then starts
 * executeTask. executeTask pages through the child's albums and keeps only personal ones in
 * selfAlbums, sometimes fetching further pages on its own until the list fills. isSelect and
 * selectPosition hold the selection state, which the adapter reads and writes. When the host
 * activity's confirm action calls finish(), the move or copy request is sent; on success the
 * activity result is set and the activity closes.
 */
package net.dalravo.mobile.parent.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.parent.bean.ChildAlbumData;
import net.dalravo.mobile.parent.bean.DeletePhotoData;
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

//选择相册
@EFragment
public class SelectPhotoFragment extends BaseFragment {
	private static final String UmengPage = "选择相片： SelectPhotoFragment";

	@ViewById(R.id.select_photo_album_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView;

	@ViewById(R.id.select_photo_album_listview)
	protected MyListView mListView;

	private ChildAlbumSelectAdapter childAlbumSelectAdapter;

	@ViewById(R.id.select_photo_album_load_linela)
	protected LinearLayout loadLayout;

	@ViewById(R.id.select_photo_album_pb_loading)
	protected ProgressBar progressBar;

	@ViewById(R.id.select_photo_album_refresh_imageview)
	protected ImageView refreshImageview;

	@ViewById(R.id.select_photo_album_refresh_layout)
	protected LinearLayout refreshLayout;

	@ViewById(R.id.select_photo_album_refresh_error)
	protected TextView refreshTextView;

	private BBCAPI api;

	private int personid;

	private String classid;
	private String parentId;

	/**
	 * Raw items of the page being processed only; it is cleared before each next-page fetch.
	 */
	private ArrayList<ChildAlbumData.ChildSingleAlbum> albums = new ArrayList<ChildAlbumData.ChildSingleAlbum>();

	/**
	 * Personal albums gathered across all pages so far; the adapter holds this same list, and
	 * selectPosition indexes into it.
	 */
	private ArrayList<ChildAlbumData.ChildSingleAlbum> selfAlbums = new ArrayList<ChildAlbumData.ChildSingleAlbum>();

	/**
	 * The 1-based page number sent to getChildAlbums.
	 */
	private int page = 1;

	/**
	 * False when the last pass stopped partway through a page; the next pull-up then refetches the
	 * same page instead of advancing.
	 */
	private boolean isPageAdd = true;

	private int pageSize = 10;

	/**
	 * Lets the first successful load swap the loading layout for the list exactly once.
	 */
	private boolean firstExecuteTask = true;

	/**
	 * Set false once a page comes back with fewer than pageSize items, meaning there is no more
	 * data; later pull-ups then only stop the spinner.
	 */
	private boolean isFinish = true;

	/**
	 * The size of selfAlbums after the previous pass. It is compared against the new size to tell
	 * whether the pass added anything.
	 */
	private int OrignSelfAlbumsSize = 0;
	/**
	 * Index into selfAlbums of the chosen target album; -1 means nothing is chosen.
	 */
	private int selectPosition = -1;
	/**
	 * The source album; its row is hidden in the list.
	 */
	private int albumid;
	/**
	 * Index within the current page of the last personal album taken before a pass stopped early;
	 * on a refetch of that page, only items after it are added.
	 */
	private int isAdd;
	private String filekeys;
	/**
	 * Exactly "移动" selects move in finish(); any other value selects copy.
	 */
	private String type = "";

	/**
	 * Maps each adapter position to its selected state. getView unboxes these entries, so every
	 * position from 0 to size-1 must have one before rows render. Every place that sets a new
	 * adapter rebuilds the map first.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.select_photo_album, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			albumid = bundle.getInt("albumid");
			filekeys = bundle.getString("filekeys");
			type = bundle.getString("type");
		}

		api = new BBCAPI(getActivity());

		classid = application.getUser_2().getLoginInfo().getClassID();
		personid = application.getUser_2().getLoginInfo().getUserid();
		// parentId is kept as a string and parsed back with Integer.valueOf in the move and copy
		// calls.
		parentId = application.getParentsDetailedlistData().getData().getId()
				+ "";

		// BOTH enables two gestures: pulling down restarts from page 1, and pulling up loads more.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resets all paging state and clears the selection, so finish() needs a new pick
				// after a refresh.
				page = 1;
				selectPosition = -1;
				albums.clear();
				selfAlbums.clear();
				isPageAdd = true;
				isFinish = true;
				OrignSelfAlbumsSize = 0;
				executeTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared first because albums must hold only the page about to be
				// fetched.
				if (isFinish) {
					albums.clear();
					if (isPageAdd) {
						page = page + 1;
					}
					executeTask();

				} else {
					onRefreshSuccess();
				}
			}
		});

		// Initial load; later loads come from the refresh gestures or from onSuccess chaining
		// itself.
		executeTask();

	}

	public void onRefreshSuccess() {
		// Ends the pull-to-refresh spinner only if one is running. getView also calls this, so the
		// spinner stops once rows render.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}

	}

	private void executeTask() {
		new SafeAsyncTask<ArrayList<ChildAlbumData.ChildSingleAlbum>>() {

			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public ArrayList<ChildAlbumData.ChildSingleAlbum> call()
					throws Exception {
				// Runs off the UI thread; onSuccess and onException handle the result.
				ChildAlbumData object = api.getChildAlbums(page, pageSize,
						personid, classid);
				ArrayList<ChildAlbumData.ChildSingleAlbum> list2 = object
						.getAlbums();
				return list2;
			}

			@Override
			protected void onSuccess(
					ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums)
					throws Exception {

				// Swaps the loading layout for the list on the first success only.
				if (firstExecuteTask) {
					mListView.setVisibility(View.VISIBLE);
					mRefreshView.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					firstExecuteTask = false;
				}

				for (int i = 0; i < userAlbums.size(); i++) {
					albums.add(userAlbums.get(i));

				}

				// A full page (10 items) means more data may follow. Personal albums are then
				// added only until selfAlbums reaches a multiple of pageSize, and the pass stops
				// there.
				if (albums.size() == pageSize) {
					for (int i = 0; i < albums.size(); i++) {

						if ((albums.get(i).getAlbumType()).equals("个人相册")) {

							if (isPageAdd) {
								selfAlbums.add(albums.get(i));
							} else {
								// When refetching a page after an early stop, items at or before
								// isAdd were already taken, so only later indices are added.
								if (i > isAdd) {
									selfAlbums.add(albums.get(i));
								}

							}

							// Stops when selfAlbums reaches a new multiple of pageSize. Example:
							// selfAlbums holds 7, and personal albums sit at indices 2, 4, 6 and
							// 8. Index 6 brings it to 10, so isAdd becomes 6 and isPageAdd false.
							// The next pull-up refetches the same page and adds only index 8.
							if (selfAlbums.size() % pageSize == 0
									&& OrignSelfAlbumsSize != selfAlbums.size()
									&& selfAlbums.size() != 0) {
								// When the item that filled the list is the page's last, nothing
								// is left on this page, so the next pull-up can advance.
								if (i == albums.size() - 1) {
									isPageAdd = true;
									isAdd = 0;
								} else {
									isPageAdd = false;
									isAdd = i;
								}

								for (int j = 0; j < selfAlbums.size(); j++) {
									if (selectPosition == j) {
										isSelect.put(j, true);
									} else {
										isSelect.put(j, false);
									}
								}
								childAlbumSelectAdapter = new ChildAlbumSelectAdapter(
										selfAlbums, getActivity());
								mListView.setAdapter(childAlbumSelectAdapter);

								break;
							}

						}

					}
				} else {
					// A short page is the last page; all of its personal albums are added and the
					// adapter is rebuilt.
					isFinish = false;
					for (int i = 0; i < albums.size(); i++) {
						if ((albums.get(i).getAlbumType()).equals("个人相册")) {

							selfAlbums.add(albums.get(i));

							for (int j = 0; j < selfAlbums.size(); j++) {

								if (selectPosition == j) {
									isSelect.put(j, true);
								} else {
									isSelect.put(j, false);
								}
							}

						}

					}
					if (OrignSelfAlbumsSize == selfAlbums.size()) {
						for (int j = 0; j < selfAlbums.size(); j++) {

							if (selectPosition == j) {
								isSelect.put(j, true);
							} else {
								isSelect.put(j, false);
							}
						}
						OrignSelfAlbumsSize = 0;
					}
					childAlbumSelectAdapter = new ChildAlbumSelectAdapter(
							selfAlbums, getActivity());
					mListView.setAdapter(childAlbumSelectAdapter);
				}

				// After a full page that left selfAlbums short of a multiple of pageSize, or that
				// added nothing, the next page is fetched right away. Example: page 1 yields 3
				// personal albums, 3 % 10 != 0, so page 2 loads without a gesture.
				if ((OrignSelfAlbumsSize == selfAlbums.size() || selfAlbums
						.size() % pageSize != 0) && albums.size() == pageSize) {
					for (int j = 0; j < selfAlbums.size(); j++) {
						isSelect.put(j, selectPosition == j);
					}
					// The adapter may still be null here when no pass has filled the list yet.
					if (childAlbumSelectAdapter != null) {
						childAlbumSelectAdapter.notifyDataSetChanged();
					}
					page = page + 1;
					isPageAdd = true;
					albums.clear();
					executeTask();
				}
				// Recorded after the chaining check, so the next pass compares against this pass's
				// final size.
				OrignSelfAlbumsSize = selfAlbums.size();

			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("AlbumFragment", "error");
				// The page is stepped back only when it was advanced for this request, so the next
				// attempt retries the same page.
				if (isPageAdd && page > 1) {
					page = page - 1;
				}
				onRefreshSuccess();

				progressBar.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);

			}
		}.execute();

	}
	
	private void MoveExecuteTask(final int toalbumid) {
		new SafeAsyncTask<DeletePhotoData>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public DeletePhotoData call()
					throws Exception {
				// filekeys comes from the arguments and is passed through unchanged, together with
				// the chosen album id and the parent id.
				DeletePhotoData list = api.movePhoto(filekeys, toalbumid,  Integer.valueOf(parentId));
				return list;
			}

			@Override
			protected void onSuccess(DeletePhotoData deletePhotoData) throws Exception {
				// When the server reports failure, nothing is shown and the activity stays open.
				if (deletePhotoData.getCommonreturn().isBoolvalue()) {
					// The task can finish after the fragment has detached, so every activity
					// access is guarded.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "移动照片成功", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					// The request code PHOTOLIST_MOVE_COPE_UPLOAD, given back as the result with an empty intent, tells
					// the caller that the move or copy succeeded.
					if (getActivity() != null) {
						getActivity().setResult(PhotoListFragement.PHOTOLIST_MOVE_COPE_UPLOAD, intent);
						getActivity().finish();
					}
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement", "error");
				// Hides the list and shows the retry layout in its place.
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}.execute();

	}
	
	private void CopeExecuteTask(final int toalbumid) {
		// Same flow as MoveExecuteTask; only the API call and the toast text differ.
		new SafeAsyncTask<DeletePhotoData>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public DeletePhotoData call()
					throws Exception {
				DeletePhotoData list = api.copePhoto(filekeys, toalbumid,  Integer.valueOf(parentId));
				return list;
			}

			@Override
			protected void onSuccess(DeletePhotoData deletePhotoData) throws Exception {
				if (deletePhotoData.getCommonreturn().isBoolvalue()) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "复制照片成功", Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					if (getActivity() != null) {
						getActivity().setResult(PhotoListFragement.PHOTOLIST_MOVE_COPE_UPLOAD, intent);
						getActivity().finish();
					}
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement", "error");
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}.execute();

	}

	@SuppressLint("NewApi")
	public class ChildAlbumSelectAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums;

		public ChildAlbumSelectAdapter(
				ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums,
				Context context) {
			this.context = context;
			this.userAlbums = userAlbums;
		}

		public int getCount() {
			return userAlbums.size();
		}

		public Object getItem(int position) {
			return userAlbums.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);

			final ViewHolder holder;
			// Rows are recycled. The ViewHolder stored in the tag avoids repeating the
			// findViewById lookups.
			if (convertView == null) {

				convertView = layoutInflater.inflate(
						R.layout.select_photo_album_listview_item, null);

				holder = new ViewHolder();

				// 初始化
				holder.coverImg = (ImageView) convertView
						.findViewById(R.id.select_photo_album_listview_item_iv);
				holder.albumName = (TextView) convertView
						.findViewById(R.id.select_photo_album_listview_item_tv);
				holder.imgSelect = (ImageView) convertView
						.findViewById(R.id.select_photo_album_listview_item_iv_select);

				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.select_photo_album_listview_item_rl);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Rows that are not personal, or that are the source album, keep their place in the
			// list but have their cover, name and check mark hidden.
			if ((userAlbums.get(position).getAlbumType()).equals("个人相册")) {
				if ((userAlbums.get(position).getID()) == albumid) {
					holder.coverImg.setVisibility(View.GONE);
					holder.albumName.setVisibility(View.GONE);
					holder.imgSelect.setVisibility(View.GONE);
				}else{
					holder.coverImg.setVisibility(View.VISIBLE);
					holder.albumName.setVisibility(View.VISIBLE);
					holder.imgSelect.setVisibility(View.VISIBLE);
					// The cover is loaded only for a non-null, non-empty cover value.
					if (userAlbums.get(position).getCover() != null && !(userAlbums.get(position).getCover()).equals("")) {

						ImageLoader.getInstance().displayImage(
								userAlbums.get(position).Cover, holder.coverImg,
								ImageViewOptions
										.getSamplePicOptions());

					}

					if (userAlbums.get(position).getName() != null) {

						holder.albumName.setText(userAlbums.get(position).getName());
					}
				}
			
			} else {
				holder.coverImg.setVisibility(View.GONE);
				holder.albumName.setVisibility(View.GONE);
				holder.imgSelect.setVisibility(View.GONE);
			}

			// The entry must exist for this position; see isSelect.
			if ((isSelect.get(position))) {
				holder.imgSelect.setImageResource(R.drawable.photo_select);
			} else {
				holder.imgSelect.setImageResource(R.drawable.photo_not_select);
			}

			holder.relativeLayout
					.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// Tapping a row that is already selected does nothing, so a choice can
							// be changed but not cleared. The notifyDataSetChanged that follows
							// re-renders every row from isSelect.
							if ((isSelect.get(position)) == false) {

								selectPosition = position;
								for (int i = 0; i < isSelect.size(); i++) {
									if (i == position) {
										isSelect.put(i, true);
										holder.imgSelect
												.setImageResource(R.drawable.photo_select);
									} else {
										isSelect.put(i, false);
										holder.imgSelect
												.setImageResource(R.drawable.photo_not_select);
									}
								}
								ChildAlbumSelectAdapter.this
										.notifyDataSetChanged();
							}

						}

					});

			// Each row render ends any running refresh.
			onRefreshSuccess();
			return convertView;
		}

		public class ViewHolder {
			public ImageView coverImg, imgSelect;
			public TextView albumName;
			public RelativeLayout relativeLayout;
		}

	}
	
	public void finish() {
		if (selectPosition>=0) {
			// selectPosition indexes selfAlbums, which is the list the adapter showed.
			int toalbumid = selfAlbums.get(selectPosition).getID();
			// Exactly "移动" sends a move request; every other type sends a copy request.
			if (type.equals("移动")) {
				MoveExecuteTask(toalbumid);
			}else{
				CopeExecuteTask(toalbumid);
			}
			
		}else{
			if(getActivity()!=null){
				 Toast.makeText(getActivity(), "请选择一个相册", Toast.LENGTH_SHORT).show();	
			}
		}
		
		
		
	}
}
