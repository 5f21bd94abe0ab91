/*
 * Lists self-service products fetched from the server and keeps the list in step with
 * pull-to-refresh. Every load goes through httpRequestCustom, which posts the JSON built by
 * getJsonString from the current pageNo and pagesize. The success callback rebuilds list and a
 * fresh adapter, and both callbacks switch among three panels: the scroll view, the retry layout
 * and the loading layout. onResume and both pull gestures set pageNo to 1 and multiply pagesize
 * for one request, then restore both fields, so the server returns every item loaded so far as one
 * page. onCreate only shows the loading panel, and the first request comes from onResume.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.obdevex.parent.R;
import net.dalravo.mobile.adapter.ProOrderAdapter;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProListActivity extends Activity implements View.OnClickListener {
    
    /**
     * Page name reported to the analytics library when the screen starts in onResume and ends in
     * onPause.
     */
    private static final String UmengPage                  = "自助服务： ProListActivity";
    
    private ProOrderAdapter     adapter;
    
    private MyListView          mListview;
    
    private ActionBar           mActionBar;
    
    /**
     * Backing data for the adapter. Each non-empty response clears and refills it, so it holds
     * only the latest reply.
     */
    private List<ProOrderData>  list                       = new ArrayList<ProOrderData>();
    
    private SelfServiceResultItem mSelfServiceResultItem ;
    
    /**
     * Pages the user has loaded so far. Most requests send page 1 instead and scale pagesize by
     * this count.
     */
    private int                 pageNo                     = 1;          // 服务器第几页开始
                                                               
    /**
     * Base page size of 4. The refresh handlers multiply it for one request and then reset it to
     * 4.
     */
    private int                 pagesize                   = 4;          // 服务器数据大小
                                                               
    private LinearLayout        parent_photolist_refresh_layout;                // 重新刷新布局
    
    private LinearLayout        parent_photolist_load_linela;             // 正在读取
                                                               
    private TextView            class_album_refresh_error;                // 错误文字
                                                               
    // 可拉动的ScrollView
    private PullToRefreshScrollView mRefreshView;
    
    private DisplayImageOptions options;                          // imageLeader
                                                               
    private int                 picWidth;                         // 图片宽度
                                                               
    private int                 picHeigh;                         // 高度
                                                               
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_detail);
        
        mSelfServiceResultItem = (SelfServiceResultItem)getIntent().getSerializableExtra("key_serializable");
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: if Utils.Dp2Px returns 60 on a 1080 px wide screen, picWidth is 1020 and
        // picHeigh is 1020 * 370 / 600 = 629, with integer division dropping the fraction.
        int distance = Utils.Dp2Px(this, 20.0F);
        picWidth = dm.widthPixels - distance;// 需要考虑屏幕屏幕左右间隙
        picHeigh = picWidth * 370 / 600;// 图片显示大小370*600
        
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.message_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.message_avatar) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(200)) // 淡入
                .build();// 构建完成
        initView();
        
        // Starts on the loading panel only. The first request is sent from onResume, which runs
        // after onCreate.
        mRefreshView.setVisibility(View.GONE);
        parent_photolist_refresh_layout.setVisibility(View.GONE);
        parent_photolist_load_linela.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        UmengAnalytics.onResume(this);
        // This runs on every return to the foreground. Like pull-down, it asks for page 1 holding
        // every item loaded so far, then restores the paging values.
        int pagenos = pageNo;
        pageNo = 1;
        // Example: after two pages pageNo is 2, so this request asks for page 1 with 8 items.
        pagesize = pagesize * pagenos;
        httpRequestCustom();
        // Restoring right after the call works because httpRequestCustom writes pageNo and
        // pagesize into the request body before it returns.
        pageNo = pagenos;
        pagesize = 4;
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);
    }
    
    private void initView() {
        
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        
        // Adds a bar action that opens the order list screen.
        mActionBar.addEnableAction(new ActionBar.IntentAction(this, "我的订单") {
            
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(ProListActivity.this,MyOrderFragmentActivity_.class);
                startActivity(intent);
            }
        });
        
        mActionBar.setTitle("自助服务");
        parent_photolist_load_linela = (LinearLayout) findViewById(R.id.parent_photolist_load_linela);
        mRefreshView = (PullToRefreshScrollView) findViewById(R.id.prodetail_listview_refreshview);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mListview = (MyListView) findViewById(R.id.prodetail_listview);
        parent_photolist_refresh_layout = (LinearLayout) findViewById(R.id.parent_photolist_refresh_layout);
        class_album_refresh_error = (TextView) findViewById(R.id.class_album_refresh_error);
        // Retry panel. Tapping it shows the loading panel and resends with pageNo and pagesize as
        // they stand, so this request is not widened like the refresh paths.
        parent_photolist_refresh_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mRefreshView.setVisibility(View.GONE);
                parent_photolist_refresh_layout.setVisibility(View.GONE);
                parent_photolist_load_linela.setVisibility(View.VISIBLE);
                httpRequestCustom();
            }
        });
        
        // 上拉刷新数据
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                int pagenos = pageNo;
                // At pageNo 1 the fields already describe the full list. Only later pages are
                // folded into one request: pageNo 3 becomes page 1 of 12 items.
                if (pageNo > 1) {
                    pagesize = pagesize * pagenos;
                    pageNo = 1;
                }
                
                // Ends the pull animation before sending, so the indicator closes without waiting
                // for the response.
                onRefreshSuccess();
                httpRequestCustom();
                // 恢复分页参数
                pageNo = pagenos;
                pagesize = 4;
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                
                // Asks for one page more than is loaded, again as a single first page. With pageNo
                // 2 this requests page 1 of 12 items and leaves pageNo at 3.
                int pagenos = pageNo + 1;
                pageNo = 1;
                pagesize = pagesize * pagenos;
                onRefreshSuccess();
                httpRequestCustom();
                // 恢复分页参数
                pageNo = pagenos;
                pagesize = 4;
            }
        });
        
    }
    
    // 网络请求JSON类型数据
    public void httpRequestCustom() {
        
        String httppath2 = ServerContents.URL_PRO + "api/product";
        
        // 创建普通HTTP请求对象
        HttpUtils_2 httputils_message = new HttpUtils_2();
        
        // A new client with a timeout of 10000 is set up for each request.
        httputils_message.configTimeout(10000);
        
        RequestParams pamams = new RequestParams();
        
        // The body is raw JSON, not form fields, hence the explicit content type.
        pamams.addHeader("Content-Type", "application/json");
        
        try {
            // pageNo and pagesize are read here, synchronously, which lets callers restore them as
            // soon as this method returns. If UTF-8 were unsupported, the request would go out
            // with no body.
            StringEntity entity = new StringEntity(getJsonString(pageNo, pagesize), "UTF-8");
            pamams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        httputils_message.send(HttpRequest.HttpMethod.POST, httppath2, pamams, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                
                // Exception code 0, or any failure while the loading panel is shown, switches to the
                // error panel. Other failures leave the current panels as they are.
                if (arg0.getExceptionCode() == 0 || parent_photolist_load_linela.getVisibility() == View.VISIBLE) {
                    
                    mRefreshView.setVisibility(View.GONE);
                    parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
                    parent_photolist_load_linela.setVisibility(View.GONE);
                    class_album_refresh_error.setText(getString(R.string.network_error_to_failure));
                    ToastFactory.showToast(ProListActivity.this, "请求失败");
                }
                
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                
                // An empty response skips the clear, so the previous items stay in list and are
                // shown again.
                if (!TextUtils.isEmpty(arg0.result)) {
                    try {
                        list.clear();
                        String string = arg0.result;
                        
                        JSONObject obj = new JSONObject(string);
                        // Expects the reply to nest its items under data.productinfos. A missing
                        // key throws JSONException, which is caught below, and list keeps whatever
                        // items were added before that point.
                        JSONObject date = (JSONObject) obj.get("data");
                        JSONArray jsonarry = (JSONArray) date.get("productinfos");
                        // An empty productinfos array lowers pageNo by one, reducing the page
                        // count the next refresh asks for.
                        if (jsonarry.length() == 0) {
                            pageNo = pageNo - 1;
                        }
                        for (int i = 0; i < jsonarry.length(); i++) {
                            
                            // 组装数据满足adapter识别格式-------------------------
                            ProOrderData data = new ProOrderData();
                            JSONObject obj1 = (JSONObject) jsonarry.get(i);
                            
                            data.setProvName(obj1.getString("provName"));
                            data.setProId(obj1.getInt("proId"));
                            data.setProdName(obj1.getString("prodName"));
                            data.setCashPrice(obj1.getDouble("cashPrice"));
                            // origPicture is the only optional field. Each other getter throws
                            // JSONException when its key is missing, which abandons the rest of
                            // the array.
                            if (!obj1.isNull("origPicture")) {
                                data.setOrigPicture(obj1.getString("origPicture"));
                            }
                            data.setProdIntr(obj1.getString("prodIntr"));
                            data.setProdNum(obj1.getString("prodNum"));
                            data.setUserType(obj1.getString("userType"));
                            data.setPreviewUrl(obj1.getString("previewUrl"));
                            data.setNumberForBuy(obj1.getInt("numberForBuy"));
                            data.setStatus(obj1.getString("status"));
                            data.setIfBBC(obj1.getInt("ifBBC"));
                            list.add(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }
                // Any item shows the list. An empty list shows the retry panel with the
                // empty-result text, including when the first item fails to parse.
                if (list.size() > 0) {
                    if (list.size() > 3) {
                        list.get(3);
                    }
                    mRefreshView.setVisibility(View.VISIBLE);
                    parent_photolist_refresh_layout.setVisibility(View.GONE);
                    parent_photolist_load_linela.setVisibility(View.GONE);
                } else {
                    mRefreshView.setVisibility(View.GONE);
                    parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
                    class_album_refresh_error.setText(getString(R.string.network_error_to_null));
                    parent_photolist_load_linela.setVisibility(View.GONE);
                }
                
                // / 实现列表显示缩略图
                
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mListview.setVisibility(View.VISIBLE);
                // Builds a new adapter on every response rather than updating the old one, passing
                // one eighth of the screen height in pixels.
                adapter = new ProOrderAdapter(list, ProListActivity.this, dm.heightPixels / 8);
                mListview.setAdapter(adapter);
                
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // The buy view forwards the item received in onCreate under the same key_serializable
        // extra.
        switch (v.getId()) {
            case R.id.pro_buy_text:
                Intent intent = new Intent();
                intent.setClass(ProListActivity.this, SureOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_serializable", mSelfServiceResultItem);
                intent.putExtras(bundle);
                startActivity(intent);
                
                break;
            
        }
        
    }

    
    // httprequest所需要的 json数据
    public String getJsonString(int PageNo, int PageSize) {
        
        // Builds {head: {...}, body: {businessParam: {pageNo, pageSize, userType: 1}}}, with a new
        // random seqNo and the current time in the header on each call. If a put throws, the
        // exception is printed and the partly built object is still returned.
        JSONObject object = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        
        try {
            
            header.put("seqNo", UUID.randomUUID().toString());
            header.put("userName", "YOUR_API_USERNAME");
            header.put("password", "YOUR_API_PASSWORD");
            header.put("apiName", "get_direct_productlist_by_user");
            header.put("sendLogo", "0");
            header.put("sendIp", "192");
            header.put("receiveLogo", "BHYF-SERVICE");
            header.put("sendTime", Util.mDateFormat6.format(new Date()));
            object.putOpt("head", header);
            
            param.put("pageNo", PageNo);
            param.put("pageSize", PageSize);
            param.put("userType", 1);
            body.putOpt("businessParam", param);
            object.putOpt("body", body);
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        return object.toString();
    }// -------httprequest所需要的 json数据 结束
     
    // 刷新成功
    public void onRefreshSuccess() {
        // Calls onRefreshComplete only while a pull is in progress, so calling this outside a
        // gesture does nothing.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        
    }
    
}
