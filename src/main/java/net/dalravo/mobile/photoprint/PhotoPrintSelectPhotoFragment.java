/*
 * Shows photos as a pull-to-refresh list of dated rows, each row holding a grid of thumbnails, and
 * lets the user highlight one photo whose file path getImageURL then returns. executeTask loads
 * data in the background through BBCAPI and rebuilds the list, while pull-up reloads page 1 with a
 * larger page size. Both adapters read the fragment's getAllPhotoData, so the latest response
 * drives the row count, the thumbnails and the chosen path. A grid tap goes from
 * onItemClickListener to the grid adapter's Handler, which swaps the selection icons using
 * highlight positions shared by every row.
 */
package net.dalravo.mobile.photoprint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import net.dalravo.mobile.parent.service.BBCAPI;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.GetAllPhotoData;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 照片冲印详情
 */
@EFragment
public class PhotoPrintSelectPhotoFragment extends BaseFragment {
    /**
     * Holds only the grid adapter built by the most recent list getView call; each row's click
     * listener keeps its own adapter reference instead of using this field.
     */
    private SelectPhotoGridviewAdapter adapter;
    private SelectPhotoListviewAdapter selectPhotoListviewAdapter;
    private int page = 1;
    /**
     * executeTaskMore raises this by 2 before each request, so successive pull-ups ask for 6, 8,
     * 10 photos groups and so on.
     */
    private int pagesize = 4;
    /**
     * Latest server response, replaced by SelectPhotoListviewAdapter.add; list counts and the
     * selected file path are both read from it.
     */
    private GetAllPhotoData getAllPhotoData;
    private BBCAPI api;
    /**
     * Stays empty until a photo is tapped; updateItem overwrites it with the selected photo's file
     * path.
     */
    private String imgURL = "";

    //记录上一次高亮图片的listview position
    private int oldListviewPosition = -1;
    //记录上一次高亮图片的gridview position
    private int oldGridviewPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_prit_select_photo, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // api must be set before executeTask, because call() uses it on the background thread.
        api = new BBCAPI(getActivity());
        executeTask();

        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes executeTask rebuild the adapter from the first page,
                // which also clears the highlight markers.
                page = 1;
                executeTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up leaves page alone; executeTaskMore grows pagesize instead.
                executeTaskMore();
            }
        });
    }


    /**
     * 刷新时间
     */
    public void refreshSuccess() {
        // onRefreshComplete is only needed while a pull gesture is active; the first load from
        // onActivityCreated runs without one, but the timestamp label is still updated.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    @ViewById(R.id.photo_prit_select_photo_listview_refreshview)
    protected PullToRefreshScrollView mRefreshView;

    @ViewById(R.id.photo_prit_select_photo_listview)
    protected MyListView myListView;

    /***
     * 加载更多
     */
    private void executeTaskMore() {
        new SafeAsyncTask<GetAllPhotoData>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public GetAllPhotoData call() throws Exception {
                // pagesize is raised inside call(), so it grows even when the request then fails.
                // Page 1 is requested with the larger size, so after two pull-ups the request is
                // size 8 on page 1 and the whole list is replaced rather than appended to.
                pagesize = pagesize + 2;
                GetAllPhotoData getNewAllPhotoData = api.GetAllPhotoDataList(application.getUser_2().getLoginInfo().getUserid(), application.getUser_2().getLoginInfo().getClassID(), pagesize, 1);
                return getNewAllPhotoData;
            }

            @Override
            protected void onSuccess(GetAllPhotoData getAllPhotoData) throws Exception {
                // An empty result leaves the current adapter and data untouched and only shows a
                // toast.
                if (getAllPhotoData.getDatas().size() > 0) {
                    // The adapter can still be null here if the first executeTask failed before
                    // creating it.
                    if (selectPhotoListviewAdapter == null) {
                        selectPhotoListviewAdapter = new SelectPhotoListviewAdapter();
                        myListView.setAdapter(selectPhotoListviewAdapter);
                    }
                    // add replaces getAllPhotoData rather than appending; the highlight positions
                    // are not reset, so an earlier selection keeps its row and grid indexes.
                    selectPhotoListviewAdapter.add(getAllPhotoData);
                    selectPhotoListviewAdapter.notifyDataSetChanged();
                } else {

                    Toast.makeText(getActivity(), "没有更多的照片", Toast.LENGTH_SHORT).show();

                }
                //刷新完成显示时间
                refreshSuccess();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // refreshSuccess also runs on failure so the pull indicator stops spinning.
                super.onException(e);
                //刷新完成显示时间
                refreshSuccess();
            }
        }.execute();
    }

    public String getImageURL() {
        return imgURL;
    }

    /**
     * 调用后台数据
     */
    private void executeTask() {
        new SafeAsyncTask<GetAllPhotoData>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public GetAllPhotoData call() throws Exception {
                // Always a fixed size of 4 at the current page, which this class only ever sets to
                // 1.
                GetAllPhotoData getAllPhotoData = api.GetAllPhotoDataList(application.getUser_2().getLoginInfo().getUserid(), application.getUser_2().getLoginInfo().getClassID(), 4, page);
                return getAllPhotoData;
            }

            @Override
            protected void onSuccess(GetAllPhotoData getAllPhotoData) throws Exception {
                // A new adapter is built on each success, and both highlight markers are reset to
                // -1 because positions from the old rows no longer refer to the new data.
                selectPhotoListviewAdapter = new SelectPhotoListviewAdapter();
                selectPhotoListviewAdapter.add(getAllPhotoData);
                oldListviewPosition = -1;
                oldGridviewPosition = -1;
                myListView.setAdapter(selectPhotoListviewAdapter);
                //刷新完成显示时间
                refreshSuccess();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                //刷新完成显示时间
                refreshSuccess();
            }
        }.execute();
    }


    /**
     * One grid adapter per list row, over that row's photo list; parentPosition is the row's index
     * in getAllPhotoData.
     */
    public class SelectPhotoGridviewAdapter extends BaseAdapter {

        private ArrayList<GetAllPhotoData.GetAllPhotoDataInfo.AllPhotoData> mList;

        public SelectPhotoGridviewAdapter(ArrayList<GetAllPhotoData.GetAllPhotoDataInfo.AllPhotoData> mList, int parentposition) {
            this.mList = mList;
            this.parentPosition = parentposition;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        private MyGridView myGridView;

        public MyGridView getMyGridView() {
            return myGridView;
        }

        public void setMyGridView(MyGridView myListView) {
            this.myGridView = myListView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int visibleListviewPosition;
        private int parentPosition;

        /**
         * Stores the row index and the list's first visible position, then posts the grid position
         * to the Handler so the icon change runs in a later turn of the message loop.
         */
        public void updateItemData(int position, int parentPosition, int visibleListviewPosition) {
            Message msg = Message.obtain();
            this.parentPosition = parentPosition;
            this.visibleListviewPosition = visibleListviewPosition;
            msg.arg1 = position;
            han.sendMessage(msg);
        }

        @SuppressLint("HandlerLeak")
        private Handler han = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateItem(msg.arg1);
            }
        };


        private void updateItem(int position) {
            if (myGridView != null) {
                int visibleGridviewPosition = myGridView.getFirstVisiblePosition();
                //点击位置
                View view = myGridView.getChildAt(position - visibleGridviewPosition);
                ImageView imageviewSelect = (ImageView) view.findViewById(R.id.photo_prit_select_photo_gridview_item_iv_id);
                imageviewSelect.setImageResource(R.drawable.photo_select);
                //取消上一次选中图片的高亮
                if (oldListviewPosition != parentPosition || oldGridviewPosition != position) {
                    // -1 in either marker means nothing has been highlighted since the last full
                    // load.
                    if (oldListviewPosition != -1 && oldGridviewPosition != -1
                            && myListView.getChildAt(oldListviewPosition - visibleListviewPosition) != null) {
                        // The old row is found relative to the list's first visible position,
                        // taken when the click happened. A row or photo scrolled off screen has no view.
                        MyGridView oldGridview = (MyGridView) myListView.getChildAt(oldListviewPosition - visibleListviewPosition).findViewById(R.id.photo_prit_select_photo_listview_gv);
                        int oldvisibleGridviewPosition = oldGridview.getFirstVisiblePosition();
                        View oldview = oldGridview.getChildAt(oldGridviewPosition - oldvisibleGridviewPosition);
                        if (oldview != null) {
                            ImageView oldimageviewSelect = (ImageView) oldview.findViewById(R.id.photo_prit_select_photo_gridview_item_iv_id);
                            oldimageviewSelect.setImageResource(R.drawable.photo_not_select);
                        }
                    }
                }
                // Recording the new selection here lets the next tap, in any row, find and clear
                // this icon.
                oldListviewPosition = parentPosition;
                oldGridviewPosition = position;
                // The path is read from the shared getAllPhotoData by row and grid index, so it
                // only matches if that data is the same data this grid was built from.
                imgURL = getAllPhotoData.getDatas().get(parentPosition).getDatas().get(position).getFilepath();
            }


        }

        /**
         * Reuses convertView through its ViewHolder and loads the thumbnail asynchronously with
         * ImageLoader; the selection icon view is looked up here but not set.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_prit_select_photo_gridview_item, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.photo_prit_select_photo_gridview_item_iv);
                holder.imageviewSelect = (ImageView) convertView.findViewById(R.id.photo_prit_select_photo_gridview_item_iv_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(mList.get(position).getThumburl(), holder.imageview, ImageViewOptions.getSamplePicOptions());
            return convertView;
        }


        public class ViewHolder {
            public ImageView imageview;
            public ImageView imageviewSelect;
        }
    }

    /**
     * Builds one row per photo group in getAllPhotoData, with a date title and an inner grid.
     */
    public class SelectPhotoListviewAdapter extends BaseAdapter {
        private MyListView myListView;

        public MyListView getMyListView() {
            return myListView;
        }

        public void setMyListView(MyListView myListView) {
            this.myListView = myListView;
        }

        @SuppressLint("UseSparseArrays")
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();

        /**
         * Replaces the fragment's shared data instead of appending, so getCount and getItem always
         * reflect the latest response.
         */
        public void add(GetAllPhotoData bean) {
            getAllPhotoData = bean;
        }

        @Override
        public int getCount() {
            // The row count is the number of photo groups in the latest response.
            return getAllPhotoData.getDatas().size();
        }

        @Override
        public Object getItem(int position) {
            return getAllPhotoData.getDatas().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (lmap.get(position) == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_prit_select_photo_listview_item, null);
                holder.title = (TextView) view.findViewById(R.id.photo_prit_select_photo_listview_tv);
                holder.gv = (MyGridView) view.findViewById(R.id.photo_prit_select_photo_listview_gv);
                view.setTag(holder);
            } else {
                view = lmap.get(position);
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(getAllPhotoData.getDatas().get(position).getIndate());
            //查看那个第几个listview的adapter
            adapter = new SelectPhotoGridviewAdapter(getAllPhotoData.getDatas().get(position).getDatas(), position);
            adapter.setMyGridView(holder.gv);

            holder.gv.setAdapter(adapter);
            // The listener captures this row's index and grid adapter, so a tap knows which row it
            // came from.
            holder.gv.setOnItemClickListener(new onItemClickListener(position, adapter));
            return view;
        }


        public class ViewHolder {
            public TextView title;
            public MyGridView gv;
        }
    }

    /**
     * Forwards a grid tap, together with its row index and the list's scroll offset, to the grid
     * adapter that draws the highlight.
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener {
        int parentPosition;
        SelectPhotoGridviewAdapter adapter;

        public onItemClickListener(int Parent, SelectPhotoGridviewAdapter adapter) {
            this.parentPosition = Parent;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's first visible position is captured at tap time; updateItem uses it to
            // find the previously highlighted row among the list's current children.
            int visibleListviewPosition = myListView.getFirstVisiblePosition();
            adapter.updateItemData(position, parentPosition, visibleListviewPosition);
        }
    }
}
