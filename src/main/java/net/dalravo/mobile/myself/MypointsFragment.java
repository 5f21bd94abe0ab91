/*
 * Shows a parent's points screen: a header with avatar, name, valid points and a level bar, above
 * a pull-to-refresh list of point records. onActivityCreated wires the listeners and starts two
 * independent loads. executeTask fetches the record history through serviceProvider into the
 * shared gifts list that MyAdapter renders. GetUserMember posts to the server, shows the valid
 * points and chains into GetGradePoint to compute the level, remaining points and bar progress.
 * Pull-down reloads both, pull-up fetches a longer record list, and returning from the gift screen
 * repeats the pull-down work, with isLoading keeping pulls from overlapping.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.db.comparator.RecordPointComprator;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.layout_mypoint_new)
public class MypointsFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "MypointsFragment";
    /**
     * Page name passed to the analytics start and end calls in onResume and onPause, so time on
     * this screen is recorded as one page.
     */
    private static final String UmengPage = "我的积分： MypointsFragment";
    public static int REQUEST_CODE = 1011;
    /**
     * Created by whichever of executeTask or doLoadMore succeeds first; refresh and loadMore call
     * notifyDataSetChanged on it and so need it to exist by then.
     */
    MyAdapter adapter;
    /**
     * Total points from GetUserMember; this value, not validPoint, decides the level in
     * GetGradePoint.
     */
    int integral;
    protected TextView mAccount;
    protected ImageView mAvatar;
    @ViewById(R.id.grade)
    protected TextView grade;

    @ViewById(R.id.point_btn)
    protected Button point_btn;
    @ViewById(R.id.defective_point)
    protected TextView defectPoint;
    @ViewById(R.id.seekbar_point)
    protected SeekBar mSeekBar;
    @ViewById(R.id.point_loading)
    protected ProgressBar mProgressBar;
    @ViewById(R.id.mypoint_listview)
    protected MyListView mListView;
    @ViewById(R.id.point_listview_refreshview)
    protected PullToRefreshScrollView mRefreshView;
    @ViewById(R.id.point_nocontent_linela)
    protected LinearLayout mOnContentLinela;
    @ViewById(R.id.point_load_linela)
    protected LinearLayout mProgressBarLinela;
    @ViewById(R.id.point_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;
    @ViewById(R.id.point_refresh_layout)
    protected LinearLayout mNoContentRefershLayout;
    @ViewById(R.id.point_no_layout)
    protected LinearLayout mClassIdIsNullLayout;
    @ViewById(R.id.point_num)
    protected TextView point_num;
    @ViewById(R.id.year_)
    protected TextView year_tv;
    @Bean
    protected MyServiceProvider serviceProvider;
    /**
     * Valid points from GetUserMember, the number shown in point_num and read back by getPoint.
     */
    int validPoint;
    /**
     * Set while a pull-down or pull-up load is running; both pull handlers skip their load while
     * it is true.
     */
    boolean isLoading = false;
    /**
     * Record count requested by loadMore; it is raised by 10 before each pull-up request, so the
     * first pull asks for 30 and the next for 40.
     */
    protected int pagesize = 20;
    /**
     * Page counter: executeTask resets it to 1 and advances it to 2 on success, and refresh passes
     * it as the page.
     */
    protected int index = 1;
    /**
     * Level number shown after "LV." in the grade label, taken from the server reply or from the
     * local tiers in GetGradePoint.
     */
    String lv = "1";
    /**
     * Lower and upper point bounds of the current level, used for the remaining-points text and
     * the bar progress; endNum is logged on resume.
     */
    int startNum = 0;
    int endNum = 0;
    /**
     * The one list MyAdapter reads; every loader clears or appends to it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    protected ArrayList<GiftHistoryList.GiftList> gifts = new ArrayList<GiftHistoryList.GiftList>();
    private String point = "";
    /**
     * Overwritten by getView with the year part of each row it draws.
     */
    private String year = "2015";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        Log.i("endNum-->", endNum + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    /**
     * Request code 0 is the one onClick passes when opening the gift screen, so coming back from
     * it reloads the newest records and the points, whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case 0:
            doLoadMore();
            try {
                GetUserMember(application.getParentsDetailedlistData().getData().getId() + "");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the same layout named in the EFragment annotation, not attached to container,
        // so the fragment manager adds it.
        return inflater.inflate(R.layout.layout_mypoint_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up from the inflated view here; mAvatar and mAccount have no
        // ViewById binding and are set only here.
        point_num = (TextView) view.findViewById(R.id.point_num);
        year_tv = (TextView) view.findViewById(R.id.year_);
        grade = (TextView) view.findViewById(R.id.grade);
        defectPoint = (TextView) view.findViewById(R.id.defective_point);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar_point);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mAccount = (TextView) view.findViewById(R.id.account_text);
        // Avatar and name are filled only when parent details are present; the avatar goes through
        // ImageLoader with the round person options.
        if (application.getParentsDetailedlistData().getData() != null) {
            ImageLoader.getInstance().displayImage(application.getParentsDetailedlistData().getData().getImg(), mAvatar,
                ImageViewOptions.getRoundPersonPicOptions());
            mAccount.setText(application.getParentsDetailedlistData().getData().getName());
        }
        // Disabled so the bar only displays the level progress set by GetGradePoint and cannot be
        // dragged.
        mSeekBar.setEnabled(false);
    }

    /**
     * Returns the trimmed text GetUserMember put into point_num, i.e. the valid points; it holds
     * whatever the layout shows until that request succeeds.
     */
    public String getPoint() {
        return point_num.getText().toString().trim();
    }

    /**
     * For point_btn the intent targets the gift activity; request code 0 is what onActivityResult
     * listens for to reload afterwards.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.point_btn:

            intent.setClass(getActivity(), FindGiftFragmentActivity.class);

            break;

        default:
            break;
        }
        startActivityForResult(intent, 0);

    }

    /**
     * Initial list load: resets index to 1, fetches records with 2, 30 and the index, and then
     * shows either the no-content panel or the list. On success the records are sorted with
     * RecordPointComprator and copied in reverse, at most 10, appended to gifts.
     */
    private void executeTask() {
        new SafeAsyncTask<GiftHistoryList>() {
            @Override
            protected void onPreExecute() throws Exception {
                LogHelper.i(LOG_TAG, "onPreExecute");
                index = 1;
            }

            @Override
            public GiftHistoryList call() throws Exception {
                return serviceProvider.getMyService(application).GetRecordHistoryList(2, 30, index);
            }

            @Override
            protected void onSuccess(GiftHistoryList gift) throws Exception {
                // A null result or empty data list shows the no-content panel with its retry
                // layout hidden, unlike onException below.
                if (gift == null || gift.getData().size() <= 0) {
                    LogHelper.i(LOG_TAG, "else");
                    mProgressBarLinela.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.VISIBLE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mNoContentRefershLayout.setVisibility(View.GONE);
                } else {
                    Collections.sort(gift.getData(), new RecordPointComprator());

                    // With 30 sorted entries, i runs from 29 down to 20, so ten entries are
                    // appended, last sorted entry first; with 10 or fewer, all are appended in
                    // reverse.
                    if (gift.getData().size() > 10) {
                        for (int i = gift.getData().size() - 1; i >= gift.getData().size() - 10; i--) {
                            gifts.add(gift.getData().get(i));
                        }
                    } else {
                        for (int i = gift.getData().size() - 1; i >= 0; i--) {
                            gifts.add(gift.getData().get(i));
                        }
                    }

                    mProgressBarLinela.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    index++;

                    // A new adapter is set on every success; the year label takes the first four
                    // characters of the first shown record's create time, so that text must be at
                    // least four characters long.
                    adapter = new MyAdapter(gifts, getActivity());
                    mListView.setAdapter(adapter);
                    year_tv.setText(gifts.get(0).getCreateTime().substring(0, 4));
                }
            };

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i(LOG_TAG, "onException");
                mProgressBarLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mOnContentLinela.setVisibility(View.VISIBLE);
                mNoContentRefershLayout.setVisibility(View.VISIBLE);
            };

        }.execute();
    }

    public void doLoadMore() {
        // The list is always re-fetched from page 1 with 30 entries, and the same 10-entry cut is
        // kept. If no earlier executeTask created the adapter, it is created here.
        isLoading = true;
        new SafeAsyncTask<GiftHistoryList>() {
            @Override
            public GiftHistoryList call() throws Exception {
                LogHelper.i(LOG_TAG, "SafeAsyncTask");
                return serviceProvider.getMyService(application).GetRecordHistoryList(2, 30, 1);
            }

            @Override
            protected void onSuccess(GiftHistoryList mygifts) throws Exception {
                super.onSuccess(mygifts);
                // Sorted and reverse-copied as in executeTask, but gifts is cleared first, so the
                // list is replaced rather than appended to.
                Collections.sort(mygifts.getData(), new RecordPointComprator());
                gifts.clear();
                if (mygifts.getData().size() > 10) {
                    for (int i = mygifts.getData().size() - 1; i >= mygifts.getData().size() - 10; i--) {
                        gifts.add(mygifts.getData().get(i));
                    }
                } else {
                    for (int i = mygifts.getData().size() - 1; i >= 0; i--) {
                        gifts.add(mygifts.getData().get(i));
                    }
                }
                if (adapter == null) {
                    adapter = new MyAdapter(gifts, getActivity());
                    mListView.setAdapter(adapter);
                }
                // Also redraws rows when the adapter already existed and was given the same gifts
                // list.
                adapter.notifyDataSetChanged();
                // When the fresh list is empty the panels are left as they were.
                if (!gifts.isEmpty()) {
                    mProgressBarLinela.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }

            // Ends the pull-down state through onRefreshSuccess, which also clears isLoading for
            // the next pull.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                onRefreshSuccess();
            }
        }.execute();
    }

    /**
     * Clears isLoading, stops the pull indicator if it is still spinning, and stamps the header
     * label with the current time formatted as month, day, hour and minute.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        LogHelper.i(LOG_TAG, "onRefreshSuccess");
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    /**
     * Re-fetches using the current list size as the count and index as the page, replacing gifts
     * with the whole result in reverse sorted order, without the 10-entry cut. hide brackets the
     * request, and adapter must already exist when it succeeds.
     */
    public void refresh() {
        new SafeAsyncTask<GiftHistoryList>() {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                hide(true);
            }

            @Override
            public GiftHistoryList call() throws Exception {
                return serviceProvider.getMyService(application).GetRecordHistoryList(2, gifts.size(), index);
            }

            @Override
            protected void onSuccess(GiftHistoryList gift) throws Exception {
                super.onSuccess(gift);
                hide(false);
                Collections.sort(gift.getData(), new RecordPointComprator());
                gifts.clear();
                for (int i = gift.getData().size() - 1; i >= 0; i--) {
                    gifts.add(gift.getData().get(i));
                }
                adapter.notifyDataSetChanged();
            };
        }.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        point_btn.setOnClickListener(this);

        // BOTH enables pull-down, which reloads the newest records and the points, and pull-up,
        // which runs loadMore, on the same scroll view.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull arriving while isLoading is true does nothing except update the label
                // below.
                if (!isLoading) {
                    isLoading = true;
                    doLoadMore();
                    try {
                        GetUserMember(application.getParentsDetailedlistData().getData().getId() + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up reloads no points; it only fetches a longer record list.
                if (!isLoading) {
                    isLoading = true;
                    loadMore();

                }
            }
        });
        // Retry from the error panel: shows only the loading panel, then repeats the initial list
        // load and the points lookup.
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnContentLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mClassIdIsNullLayout.setVisibility(View.GONE);
                mProgressBarLinela.setVisibility(View.VISIBLE);
                executeTask();
                try {
                    GetUserMember(application.getParentsDetailedlistData().getData().getId() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The record list and the points request run independently, so either part of the screen
        // can fill first.
        executeTask();
        try {
            GetUserMember(application.getParentsDetailedlistData().getData().getId() + "");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-up load: each call grows pagesize by 10 and asks for page 1 with that many records,
     * then replaces gifts with the whole result in reverse sorted order.
     */
    private void loadMore() {

        new SafeAsyncTask<GiftHistoryList>() {

            @Override
            protected void onPreExecute() throws Exception {
                mRefreshView.setRefreshing();
            }

            @Override
            public GiftHistoryList call() throws Exception {
                // pagesize is only ever raised here, so the requested count keeps growing for the
                // fragment's lifetime: 30, 40, 50 and so on.
                pagesize = pagesize + 10;
                return serviceProvider.getMyService(application).GetRecordHistoryList(2, pagesize, 1);

            }

            @Override
            protected void onSuccess(GiftHistoryList giftLists) throws Exception {
                index++;
                // isLoading is reset here and again in onFinally, so a failure does not block
                // further pulls.
                isLoading = false;
                Collections.sort(giftLists.getData(), new RecordPointComprator());
                gifts.clear();
                // The adapter is only notified when entries arrived.
                if (giftLists.getData() != null && giftLists.getData().size() > 0) {
                    for (int i = giftLists.getData().size() - 1; i >= 0; i--) {
                        gifts.add(giftLists.getData().get(i));
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                isLoading = false;
                // Closes the indicator that onPreExecute opened with setRefreshing.
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.onRefreshComplete();
                }

            }

        }.execute();
    }

    /**
     * Renders the outer gifts field directly; the list passed to the constructor is not stored, so
     * rows follow whatever the loaders put into that field.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(ArrayList<GiftHistoryList.GiftList> gifts, Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PointHolder pointHolder;
            // Recycled rows reuse the PointHolder kept in the view's tag; a new holder is made
            // only for freshly inflated rows.
            if (convertView == null) {
                LogHelper.i(LOG_TAG, "MyAdapter");

                convertView = inflater.inflate(R.layout.point_listview_new, parent, false);

                pointHolder = new PointHolder();

                convertView.setTag(pointHolder);
            } else {
                pointHolder = (PointHolder) convertView.getTag();
            }

            // The holder's text views are looked up again from the row on every call.
            pointHolder.textView4 = (TextView) convertView.findViewById(R.id.point_content_tv);
            pointHolder.textView5 = (TextView) convertView.findViewById(R.id.point_number_tv);

            pointHolder.textView6 = (TextView) convertView.findViewById(R.id.data_tv);
            String date = gifts.get(position).getCreateTime();
            // Positive points get a plus prefix, so 5 shows as "+ 5"; zero or negative values are
            // shown as the bare number, so -5 keeps its own minus sign. Both branches show
            // ActionDesc and the date.
            if (gifts.get(position).getPoint() > 0) {

                pointHolder.textView4.setText(gifts.get(position).ActionDesc.toString());
                pointHolder.textView5.setText("+ " + gifts.get(position).Point);
                year = date.substring(0, 4);
                // Characters 5 to 9 of the create time become the date column, the MM-dd part when
                // the text begins yyyy-MM-dd; a string shorter than 10 characters would throw.
                String MonthDay = date.substring(5, 10);
                pointHolder.textView6.setText(MonthDay);
            } else {

                pointHolder.textView4.setText(gifts.get(position).ActionDesc.toString());

                pointHolder.textView5.setText(gifts.get(position).Point + "");
                year = date.substring(0, 4);
                String MonthDay = date.substring(5, 10);
                pointHolder.textView6.setText(MonthDay);
            }
            return convertView;
        }

        /**
         * Per-row cache of the text views for the description, the point change and the date.
         */
        public class PointHolder {

            public TextView textView4;
            public TextView textView5;
            public TextView textView6;
            public LinearLayout listItemClassLayout;

        }
    }

    // 等级积分
    public void GetGradePoint(final int pointValue) throws IOException, Jacksons.JsonException {
        // Posts pointValue and fills the level label, remaining-points text and bar from the
        // reply. When data holds StartNum, EndNum and Privilege those are used; when data is JSON
        // null, org.json returns it as the string "null" and the local tiers below apply.
        String url = Constants.Http.URL_BASE + "GetGradePoint";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        try {
            // An exception while adding the parameter is ignored and the request is still sent.
            params.addBodyParameter("pointValue", pointValue + "");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // getActivity is checked because the reply can arrive after the fragment has left
                // its activity; on failure the bar also stays disabled.
                if (getActivity() != null) {
                    ToastFactory.showToast(getActivity(), "请求失败");
                    mSeekBar.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                Log.i("积分等级", result.result);
                boolean empty = TextUtils.isEmpty(result.result);
                // An empty body or a non-zero ErrorCode leaves the header untouched; malformed
                // JSON is caught and ignored.
                if (empty) {

                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result.result);
                        int code = jsonObj.getInt("ErrorCode");

                        if (code == 0) {

                            if (jsonObj.getString("data").equals("null")) {

                                // Local tiers: 0 to 50 is level 1 toward 50, 51 to 100 level 2
                                // toward 100, 101 to 299 level 3 toward 300, and 300 or more is
                                // capped. For 80 points the range is 51 to 100, the text asks for
                                // 20 more, and progress is (80-51)*100/(100-51) = 59.
                                if (pointValue >= 300) {
                                    defectPoint.setText("等级已达上限！");
                                    // At the cap endNum becomes pointValue while startNum keeps
                                    // its previous value, so unless the two are equal the bar
                                    // computes exactly 100.
                                    endNum = pointValue;
                                    lv = "3";
                                } else if (pointValue > 100) {

                                    endNum = 300;
                                    startNum = 101;
                                    defectPoint.setText("还需" + (endNum - pointValue) + "积分");
                                    lv = "3";
                                } else if (pointValue > 50) {
                                    endNum = 100;
                                    startNum = 51;
                                    defectPoint.setText("还需" + (endNum - pointValue) + "积分");
                                    lv = "2";
                                } else {
                                    lv = "1";
                                    endNum = 50;
                                    startNum = 0;
                                    defectPoint.setText("还需" + (endNum - pointValue) + "积分");
                                }

                            } else {
                                JSONObject obj = jsonObj.getJSONObject("data");

                                lv = obj.getString("Privilege");
                                startNum = obj.getInt("StartNum");
                                endNum = obj.getInt("EndNum");
                                defectPoint.setText("还需" + (endNum - pointValue) + "积分");
                            }
                            // Equal bounds would divide by zero, so then the bar and grade label
                            // keep their old values; otherwise progress is the integer percent of
                            // the way from startNum to endNum.
                            if (endNum != startNum) {
                                mSeekBar.setProgress(((pointValue - startNum) * 100) / (endNum - startNum));
                                mSeekBar.setMax(100);
                                grade.setText("LV." + lv);
                            }
                        }

                    } catch (JSONException e) {

                    }
                }
            }

        });
    }

    // 获取积分
    public void GetUserMember(final String userid) throws IOException, JSONException {
        // Posts the user id with usertype 2 and, on ErrorCode 0, stores Integral and ValidPoint,
        // shows ValidPoint in point_num, and passes Integral to GetGradePoint, so the level
        // follows total points rather than valid ones.
        String url = Constants.Http.URL_BASE + "GetUserMember";
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        try {
            params.addBodyParameter("userid", userid + "");
            params.addBodyParameter("usertype", "2");
        } catch (Exception e) {
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Only a toast is shown on failure; the header keeps its previous values.
                if (getActivity() != null) {
                    ToastFactory.showToast(getActivity(), "请求失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                Log.i("积分详情", result.result);
                boolean empty = TextUtils.isEmpty(result.result);

                if (!empty) {
                    try {
                        JSONObject jsonObj = new JSONObject(result.result);
                        int code = jsonObj.getInt("ErrorCode");
                        if (code == 0) {
                            JSONObject jsonObj_2 = jsonObj.getJSONObject("data");
                            integral = jsonObj_2.getInt("Integral");
                            validPoint = jsonObj_2.getInt("ValidPoint");
                            Log.i("积分详情-->validPoint", validPoint + "");
                            point_num.setText(validPoint + "");
                            // The grade request starts only after the member data has arrived,
                            // since it needs Integral; its declared exceptions are caught below
                            // and printed.
                            GetGradePoint(integral);
                        }
                    } catch (JSONException e) {

                    } catch (Jacksons.JsonException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
