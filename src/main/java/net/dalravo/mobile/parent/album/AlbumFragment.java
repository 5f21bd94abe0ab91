/*
 * Loads the signed-in user's child albums from the server and shows them in a list inside a
 * pull-to-refresh container. The first load (executeTask) builds the adapter and the item click
 * handler. Pull-down reloads with the same page size, and pull-up first enlarges the page size.
 * Both replace the shared albums list and notify the adapter, which reads that field directly.
 * Each request asks for page 1 with pagesize items, keyed by the personid and classid read from
 * the login data in onCreate. Tapping an album opens PhotoList with its id, name, type and cover,
 * plus the parent and member ids.
 */
package net.dalravo.mobile.parent.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.parent.bean.ChildAlbumData;
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.video.VideoListActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class AlbumFragment extends BaseFragment {

    /**
     * Created afresh by each successful executeTask; doLoad and doLoadMore only notify it, so they
     * rely on an earlier first load having set it.
     */
    private ChildAlbumAdapter mChildAlbumAdapter;
    private BBCAPI api;
    /**
     * The album list the adapter shows; each load replaces the whole list rather than appending to
     * it.
     */
    private ArrayList<ChildAlbumData.ChildSingleAlbum> albums;

    protected LinearLayout mProgressBarLinela;
    protected LinearLayout mrefresh;
    protected MyListView mListView;

    protected PullToRefreshScrollView mRefreshView;
    protected ImageView mNoContentRefreshImageView;
    protected ProgressBar mProgressBar;
    protected LinearLayout ll_parent_childalbumtitle;
    private Activity app;
    private String classid;
    /**
     * Set true when a refresh starts and cleared in onRefreshSuccess once a refresh task finishes.
     */
    private boolean isLoading = false;
    /**
     * Step added to pagesize on every pull-up; with both at 5, successive pull-ups request 10, 15
     * and then 20 albums.
     */
    private int Onlysize = 5;
    /**
     * Number of albums requested from page 1; it only grows, so later pull-downs and reloads also
     * fetch the enlarged count.
     */
    private int pagesize = 5;
    private int personid;

    private String parentId;//保存父id

    private String memberId;//保存宝宝ID


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        // The class and user ids from the login data are the query keys for every album request in
        // this fragment.
        this.classid = application.getUser_2().getLoginInfo().getClassID();
        this.personid = application.getUser_2().getLoginInfo().getUserid();


        //获取宝宝在父类详细信息中的ID
        this.parentId = String.valueOf(application.getParentsDetailedlistData().getData().getId());

        //获取当前宝宝
        this.memberId =application.getUser_2().getLoginInfo().getMemberid();

        application = (MyApplication) getActivity().getApplication();
        // The API client and the host activity are kept for the background calls and for building
        // the PhotoList intent.
        api = new BBCAPI(getActivity());
        app = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first pagesize albums each time the fragment resumes, so returning from
        // another screen shows the current list.
        executeTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mOfflineView = inflater.inflate(R.layout.parent_album, container, false);
        return mOfflineView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up through the host activity rather than the inflated view, so these
        // ids must be unique within the activity's layout.
        mProgressBarLinela = (LinearLayout) getActivity().findViewById(R.id.class_album_load_linela);
        mrefresh = (LinearLayout) getActivity().findViewById(R.id.parent_albumlist_refresh_layout);
        mProgressBar = (ProgressBar) getActivity().findViewById(R.id.pb_loading);
        mListView = (MyListView) getActivity().findViewById(R.id.parent_childalbum_listview);
        mRefreshView = (PullToRefreshScrollView) getActivity().findViewById(R.id.class_album_listview_refreshview);
        mNoContentRefreshImageView = (ImageView) getActivity().findViewById(R.id.class_album_refresh_imageview);
        ll_parent_childalbumtitle = (LinearLayout) getActivity().findViewById(R.id.ll_parent_childalbumtitle);
        // The header row opens the video list rather than an album.
        ll_parent_childalbumtitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                startActivity(intent);
            }
        });
        // BOTH enables pull-down to reload and pull-up to load more within the same scroll view.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                isLoading = true;
                doLoad();
                UmengAnalytics.onEvent(getActivity(), "BabyAlbumRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                isLoading = true;
                doLoadMore();
                UmengAnalytics.onEvent(getActivity(), "BabyAlbumLoadMore");

            }
        });
        // 开始执行任务
        executeTask();
    }

    public void doLoadMore() {
        isLoading = true;
        new SafeAsyncTask<ArrayList<ChildAlbumData.ChildSingleAlbum>>() {

            @Override
            public ArrayList<ChildAlbumData.ChildSingleAlbum> call() throws Exception {
                // Grows the page size before requesting, so one call returns the first pagesize
                // albums (for example 10 after the first pull-up) and replaces the list.
                pagesize = pagesize + Onlysize;
                return api.getChildAlbums(1, pagesize, personid, classid).getAlbums();
            }

            @Override
            protected void onSuccess(final ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums)
                    throws Exception {
                super.onSuccess(userAlbums);
                albums = userAlbums;
                mChildAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Runs on success and on failure, so the pull indicator is dismissed either way.
                super.onFinally();
                onRefreshSuccess();
            }

        }.execute();

    }

    public void doLoad() {
        isLoading = true;
        new SafeAsyncTask<ArrayList<ChildAlbumData.ChildSingleAlbum>>() {

            @Override
            public ArrayList<ChildAlbumData.ChildSingleAlbum> call() throws Exception {
                // Reloads page 1 with the current pagesize, keeping however many albums earlier
                // pull-ups reached.
                return api.getChildAlbums(1, pagesize, personid, classid).getAlbums();
            }

            @Override
            protected void onSuccess(final ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums)
                    throws Exception {
                super.onSuccess(userAlbums);
                albums = userAlbums;
                mChildAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                onRefreshSuccess();
            }

        }.execute();

    }

    /**
     * Clears the loading flag and stops the pull-to-refresh animation only when it is showing;
     * both refresh tasks call this on every outcome.
     */
    public void onRefreshSuccess() {

        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }

    // 执行任务
    private void executeTask() {

        new SafeAsyncTask<ArrayList<ChildAlbumData.ChildSingleAlbum>>() {

            protected void onPreExecute() throws Exception {

                // Hides the list container while the first load runs; it is shown again only in
                // onSuccess.
                mRefreshView.setVisibility(View.GONE);
            }

            @Override
            public ArrayList<ChildAlbumData.ChildSingleAlbum> call() throws Exception {
                ArrayList<ChildAlbumData.ChildSingleAlbum> list = api.getChildAlbums(1, pagesize, personid, classid).getAlbums();
                return list;
            }

            @Override
            protected void onSuccess(ArrayList<ChildAlbumData.ChildSingleAlbum> userAlbums) throws Exception {
                // On success the list and its container appear, and both the progress area and the
                // retry area are hidden.
                mListView.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.VISIBLE);
                mProgressBarLinela.setVisibility(View.GONE);
                mrefresh.setVisibility(View.GONE);
                // Guards the log call, since get(0) would throw on an empty result.
                if (!userAlbums.isEmpty()) {
                    LogHelper.i("AlbumFragment", userAlbums.get(0).AlbumType);
                }

                albums = userAlbums;

                // A new adapter replaces any earlier one on every run, which resets its
                // per-position view cache.
                mChildAlbumAdapter = new ChildAlbumAdapter(albums, getActivity());
                mListView.setAdapter(mChildAlbumAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(app, PhotoList.class);
                        // Reads from the albums field at click time, so after a pull-down or
                        // pull-up the position maps to the latest list.
                        ChildAlbumData.ChildSingleAlbum ab = albums.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("PersonID", ab.PersonID);
                        // The album id is sent twice, as an int under albumid and as a string
                        // under AlbumId, and the name under both albumname and AlbumName, so
                        // readers of either key find it.
                        bundle.putInt("albumid", ab.ID);
                        bundle.putString("albumname", ab.Name);
                        bundle.putString("albumtype", ab.AlbumType);
                        bundle.putString("parentId",parentId);
                        bundle.putString("memberId",memberId);
                        //向下一个页面传递信息
                        bundle.putString("AlbumName", ab.Name);
                        bundle.putString("AlbumDesc", ab.Desc);
                        bundle.putString("AlbumCover", ab.Cover);
                        bundle.putString("AlbumId", ab.ID+"");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("AlbumFragment", "error");
                // On failure the progress area is hidden and the retry area shown; the list
                // container stays hidden from onPreExecute.
                mProgressBarLinela.setVisibility(View.GONE);
                mrefresh.setVisibility(View.VISIBLE);
            }

        }.execute();
    }

    /**
     * Binds each album to a row showing its cover, type and name. It reads the fragment's albums
     * field rather than the constructor list, so swapping that field and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    public class ChildAlbumAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Caches one inflated row per position for the adapter's lifetime; convertView is not
         * used, so every position that is shown keeps its own view.
         */
        @SuppressLint("UseSparseArrays")
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();

        public ChildAlbumAdapter(ArrayList<ChildAlbumData.ChildSingleAlbum> photoAlbumList, Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {

            return albums.get(position);
        }

        /**
         * Uses the position as the id, so ids shift when the list changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ParentChildAlumHolder albumholder;
            // A position gets a new row only on its first request; later calls reuse the cached
            // view and its holder tag.
            if (lmap.get(position) == null) {
                v = inflater.inflate(R.layout.list_parent_childalbum, parent, false);
                albumholder = new ParentChildAlumHolder();
                lmap.put(position, v);
                v.setTag(albumholder);
            } else {
                v = lmap.get(position);
                albumholder = (ParentChildAlumHolder) v.getTag();
            }

            // The holder's views are looked up again on every bind, even for cached rows.
            albumholder.img_parent_childalbumcover = ((ImageView) v.findViewById(R.id.img_parent_childalbumcover));
            albumholder.tv_parent_albumcreatetime = (TextView) v.findViewById(R.id.tv_parent_albumcreatetime);
            albumholder.tv_parent_childalbumtitle = (TextView) v.findViewById(R.id.tv_parent_childalbumtitle);
            albumholder.parent_albumsingle_contain = (LinearLayout) v.findViewById(R.id.parent_albumsingle_contain);
            // A non-empty cover URL is loaded through the shared ImageLoader. Otherwise a local
            // placeholder is chosen by album type: one drawable for the type in the check below
            // and a default for all others.
            if (albums.get(position).Cover != null && !albums.get(position).Cover.equals("")) {
                ImageLoader.getInstance().displayImage(albums.get(position).Cover, albumholder.img_parent_childalbumcover, ImageViewOptions.getSamplePicOptions());
            } else {
                if (albums.get(position).AlbumType.equals("在园相册")) {
                    albumholder.img_parent_childalbumcover.setImageResource(R.drawable.share_file_dir);
                } else {
                    albumholder.img_parent_childalbumcover.setImageResource(R.drawable.default_img_cover);
                }
            }
            if (albums.get(position).AlbumType.equals("班级相册")) {
                albumholder.tv_parent_albumcreatetime.setText(albums.get(position).AlbumType);

            }

            // The album type is shown in the create-time text view for every row.
            albumholder.tv_parent_albumcreatetime.setText(albums.get(position).AlbumType);
            albumholder.tv_parent_childalbumtitle.setText(albums.get(position).Name);

            return v;
        }


        /**
         * Holds the four views of one row and is stored as that row's tag.
         */
        public class ParentChildAlumHolder {

            public ImageView img_parent_childalbumcover;
            public TextView tv_parent_albumcreatetime;
            public TextView tv_parent_childalbumtitle;

            public LinearLayout parent_albumsingle_contain;

        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code only, so any request that returns RESULT_OK reloads the list
        // from page 1.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                //重新刷新一次数据
                executeTask();
            }
        }
    }


}
