/*
 * Shows the parent's module list in a pull-to-refresh scroll view and opens the photo-theme screen
 * from a button. After the view is created, display metrics are read first, because initView sizes
 * the theme icon from them and then loads page 1 with getSgji. Pulling down reloads page 1 into a
 * new adapter, and pulling up calls getSgjyMore, which appends the next page to the current
 * adapter. Both requests build their URL with getSgjyURL and share the page counter mSgjypager.
 * Every response ends the refresh gesture through onSgjyRefreshSuccess.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.ItemshiguangjiyiAdaptor;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.photoprint.PhotoThemeActivity;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.ModuleBean;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class TimeMemoryFragment extends BaseFragment implements View.OnClickListener {

    private MyApplication mApplication;
    /**
     * Set to true when a pull gesture starts and reset in onSgjyRefreshSuccess.
     */
    private boolean isSgjyloading = false;
    private PullToRefreshScrollView mSgjyRef ;
    private MyListView mSgjyListview;
    private ItemshiguangjiyiAdaptor mSgjyAdaptor;
    private Button mSgjyPhotoThemeBt;
    private ImageView mSgjyPhotoThemeIv;
    /**
     * Last page requested. getSgji resets it to 1 and getSgjyMore advances it.
     */
    private int mSgjypager = 1;

    private DisplayMetrics dm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MyApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.includelayoutshiguangjiyi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dm = new DisplayMetrics();
        // dm must be filled before initView, because both the icon size and the adapter item size
        // come from dm.heightPixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        initView(view);
    }

    private void initView(View view){                

        getActivity().getWindowManager();
        mSgjyListview = (MyListView) view.findViewById(R.id.lv_shiguangjiyi_homefragment);                

        mSgjyRef = (PullToRefreshScrollView)view.findViewById(R.id.shiguangjiyi_listview_refreshview);
        mSgjyPhotoThemeBt = (Button) view.findViewById(R.id.sgjy_photo_theme_bt);
        mSgjyPhotoThemeBt.setOnClickListener(this);
        mSgjyPhotoThemeIv = (ImageView)view.findViewById(R.id.sgjy_photo_theme_iv);
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mSgjyPhotoThemeIv.getLayoutParams();
        // The icon is a square one eighth of the screen height. For example, a 1920 px tall screen
        // gives 240 by 240.
        lp.height = dm.heightPixels/8;
        lp.width = dm.heightPixels/8;
        mSgjyPhotoThemeIv.setLayoutParams(lp);

        initRefreshview();
        getSgji();
    }

    private void initRefreshview(){
        // BOTH enables pull-down for a reload and pull-up for the next page.
        mSgjyRef.setMode(PullToRefreshBase.Mode.BOTH);
        mSgjyRef.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                isSgjyloading = true; 
                getSgji();
                UmengAnalytics.onEvent(getActivity(), "TimeMemoryRefresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                isSgjyloading = true;
                getSgjyMore();
                UmengAnalytics.onEvent(getActivity(), "TimeMemoryLoadMore");

            }

        });
    }

    /**
     * Runs on both success and failure, so the refresh indicator always stops and the last-updated
     * label is set to the current time.
     */
    private void onSgjyRefreshSuccess() {
        isSgjyloading = false;
        if (mSgjyRef.isRefreshing())
            mSgjyRef.onRefreshComplete();
        mSgjyRef.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    private void getSgji() {
        CustomProgressDialog.startProgressDialog(getActivity(), "加载中...");
        // A full reload always starts at page 1, discarding how far pull-up paging had reached.
        mSgjypager = 1;
        HttpUtils_2 httputils = new HttpUtils_2(15000);
        httputils.configCurrentHttpCacheExpiry(5000);// 只缓存5秒钟
        // The parent ID is parsed with Integer.parseInt, which throws NumberFormatException if it
        // is not numeric.
        httputils.send(HttpRequest.HttpMethod.GET, getSgjyURL(mSgjypager, Integer.parseInt(mApplication.getIDOfParent())),

                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        onSgjyRefreshSuccess();
                        CustomProgressDialog.stopProgressDialog();
                        if (getActivity() != null)
                            ToastFactory.showToast(getActivity(), arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        onSgjyRefreshSuccess();

                        ModuleBean bean = new Gson().fromJson(response.result, ModuleBean.class);
                        // When the total is 0 the list keeps whatever adapter it already had.
                        if (bean.getTotal() > 0) {
                            mSgjyAdaptor = null;
                            // The item size passed to the adapter is the same height/8 used for
                            // the theme icon.
                            mSgjyAdaptor = new ItemshiguangjiyiAdaptor(bean, getActivity(), dm.heightPixels / 8);

                            mSgjyListview.setVisibility(View.VISIBLE);
                            mSgjyListview.setClickable(true);

                            mSgjyListview.setAdapter(mSgjyAdaptor);
                        }
                        // The dialog is dismissed on both the success and failure paths.
                        CustomProgressDialog.stopProgressDialog();

                    }

                });

    }

    private void getSgjyMore() {
        HttpUtils_2 httputils = new HttpUtils_2(15000);
        httputils.configCurrentHttpCacheExpiry(5000);// 只缓存5秒钟
        // The page is advanced before sending, so the URL asks for the next page.
        mSgjypager++;
        httputils.send(HttpRequest.HttpMethod.GET, getSgjyURL(mSgjypager, Integer.parseInt(mApplication.getIDOfParent())),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        // Rolling the counter back means the next pull-up requests the same page
                        // again.
                        mSgjypager--;
                        onSgjyRefreshSuccess();
                        if (getActivity() != null)
                            ToastFactory.showToast(getActivity(), arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        onSgjyRefreshSuccess();
                        ModuleBean bean = new Gson().fromJson(response.result, ModuleBean.class);
                        // append the next page to the adapter shown in the list
                        if (bean.getTotal() > 0 && mSgjyAdaptor != null) {
                            mSgjyAdaptor.addlist(bean);
                            mSgjyAdaptor.notifyDataSetChanged();
                        }

                    }

                });
    }

    /**
     * Builds the query onto ServerContents.URL_MODULE with ten items per page. For example, pager
     * 2 and personid 15 append "parentId=15&page=2&limit=10".
     */
    public String getSgjyURL(int pager, int personid) {

        StringBuilder builder = new StringBuilder(ServerContents.URL_MODULE);
        builder.append("parentId=" + personid + "&");
        builder.append("page=" + pager + "&");
        builder.append("limit=" + 10);

        return builder.toString();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.sgjy_photo_theme_bt:
            // The theme screen opens only when a child ID is set; otherwise a toast asks the user
            // to pick a kindergarten for the child.
            if(mApplication.getIDOfChild()!=null){
                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoThemeActivity.class);//设置启动的Activity
                startActivity(intent);
            }else{
                ToastFactory.showToast(getActivity(), "请为孩子选择相应幼儿园");
            }
            break;

        default:
            break;
        }

    }

}
