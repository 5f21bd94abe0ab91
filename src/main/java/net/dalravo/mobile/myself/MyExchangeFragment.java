/*
 * Shows the account's gift exchange records in a pull-to-refresh list and switches between a
 * loading panel, the list, and the empty and error panels. executeTask loads the first page when
 * the views are ready and again when the no-content refresh image is tapped. A pull up appends the
 * next page through loadMore, and a pull down replaces the whole list through doLoadMore. These
 * tasks share the exchangeLists field, which the inner adapter reads on every call. They also
 * share the page counter index and the isLoading flag: the pull callbacks set that flag and the
 * pull tasks clear it, so a pull is ignored while a pull request is out.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.myself.ExchangeGift.ExchangeList;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class MyExchangeFragment extends BaseFragment {

    /**
     * Page name sent to UmengAnalytics; onResume and onPause pass the same string so the start and
     * end events pair up.
     */
    private static final String UmengPage = "我的兑换列表： MyExchangeFragment";

    @App
    MyApplication application;

    @ViewById(R.id.point_listview_refreshview)
    protected PullToRefreshScrollView mRefreshView;

    @ViewById(R.id.point_refresh_layout)
    protected LinearLayout mNoContentRefershLayout;

    @ViewById(R.id.point_nocontent_linela)
    protected LinearLayout mOnContentLinela;

    @ViewById(R.id.point_load_linela)
    protected LinearLayout mProgressBarLinela;

    @ViewById(R.id.point_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;

    @ViewById(R.id.point_listview)
    protected MyListView mListView;

    @ViewById(R.id.point_pb_loading)
    protected ProgressBar mProgressBar;

    @ViewById(R.id.point_no_class_layout)
    protected LinearLayout mClassIdIsNullLayout;

    private PointExchangeAdapter pointExchangeAdapter;

    /**
     * Set by a pull callback and by doLoadMore, and cleared when a pull task ends (in
     * onRefreshSuccess or loadMore); while it is true a further pull sends no request.
     */
    boolean isLoading = false;
    /**
     * Next page number to request. executeTask resets it to 1 and increments it only when the
     * first page has rows; loadMore increments it after every successful reply. So after a first
     * page of rows, the next pull up asks for page 2.
     */
    private int index = 1;

    @Bean
    protected MyServiceProvider serviceProvider;

    /**
     * The rows on screen. executeTask, doLoadMore and refresh replace it whole, and loadMore grows
     * it. It starts as an empty list, and the adapter reads this field at each call, so
     * notifyDataSetChanged shows whichever list it holds.
     */
    private ArrayList<ExchangeList> exchangeLists = new ArrayList<ExchangeList>();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.point_exchangelist, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // BOTH enables the pull-down and pull-up gestures, which the listener below routes to
        // doLoadMore and loadMore.
        mRefreshView.setMode(Mode.BOTH);

        mRefreshView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull that arrives during a running request sends nothing, but the last-updated
                // label below is stamped either way.
                if (isLoading == false) {
                    isLoading = true;
                    doLoadMore();
                }
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                if (isLoading == false) {
                    isLoading = true;
                    loadMore();
                }

            }

        });

        // The tap hides every content and empty panel, leaves only the loading panel visible, and
        // retries the first page.
        mNoContentRefreshImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnContentLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mClassIdIsNullLayout.setVisibility(View.GONE);
                mProgressBarLinela.setVisibility(View.VISIBLE);
                executeTask();
            }
        });
        // Loads the first page as soon as the views exist.
        executeTask();
    }

    /**
     * Loads page 1 and picks the screen from the reply: a list with rows shows the list, an empty
     * or null reply shows the empty panels, and a failure shows the no-content panel together with
     * the refresh layout.
     */
    private void executeTask() {
        new SafeAsyncTask<ArrayList<ExchangeList>>() {

            @Override
            protected void onPreExecute() throws Exception {
                // Reset before the request so a retry from the refresh image also asks for page 1,
                // not a later page.
                index = 1;
            }

            @Override
            public ArrayList<ExchangeList> call() throws Exception {
                return serviceProvider.getMyService(application).GetExchangeGoodsList(roleCode(), index);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeList> exchangeLists) throws Exception {
                // The screen was left before the first page came.
                if (getActivity() == null) {
                    return;
                }
                // For a first page of 10 rows, index goes from 1 to 2 and a new adapter is set, so
                // the next pull up asks for page 2.
                if (exchangeLists != null && exchangeLists.size() > 0) {
                    mProgressBarLinela.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    index++;
                    // The parameter shadows the field, hence the qualified name; the adapter then
                    // reads this new list.
                    MyExchangeFragment.this.exchangeLists = exchangeLists;

                    pointExchangeAdapter = new PointExchangeAdapter(MyExchangeFragment.this.exchangeLists,
                            getActivity());

                    mListView.setAdapter(pointExchangeAdapter);
                } else {
                    // An empty or null reply shows the no-content and no-class layouts and hides
                    // the refresh layout, and index stays at 1.
                    mProgressBarLinela.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.VISIBLE);
                    mClassIdIsNullLayout.setVisibility(View.VISIBLE);
                    mNoContentRefershLayout.setVisibility(View.GONE);
                }

            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                super.onException(e);
                // Unlike the empty case, a failure leaves the refresh layout visible inside the
                // no-content panel.
                mProgressBarLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mOnContentLinela.setVisibility(View.VISIBLE);
                mNoContentRefershLayout.setVisibility(View.VISIBLE);
            }

        }.execute();
    }

    /**
     * Pull-down handler. On success it swaps in the returned list as a whole instead of appending
     * to it, and onFinally ends the pull whatever the outcome.
     */
    public void doLoadMore() {
        isLoading = true;
        new SafeAsyncTask<ArrayList<ExchangeList>>() {

            @Override
            public ArrayList<ExchangeList> call() throws Exception {
                // the first argument is the account's role code. The current list size is passed
                // with it. It is read on the worker thread.
                return serviceProvider.getMyService(application).GetExchangeGoodsList(roleCode(), exchangeLists.size(), 1);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeList> tt) throws Exception {
                super.onSuccess(tt);
                // A null reply keeps the old rows; the adapter is notified either way.
                if (tt != null) {
                    exchangeLists = tt;
                }
                pointExchangeAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success or failure, so isLoading is cleared and the pull header
                // closes even when the request throws.
                onRefreshSuccess();
            }

        }.execute();
    }

    /**
     * Ends a pull. It clears isLoading so the next pull can start, closes the header only if it is
     * still refreshing, and stamps the label with the current time.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    /**
     * Adapter whose count, items and rows all come from the fragment's exchangeLists field at call
     * time. Assigning a new list to that field and calling notifyDataSetChanged is therefore
     * enough to show it. Item ids are the row positions.
     */
    public class PointExchangeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PointExchangeAdapter(ArrayList<ExchangeList> exchangeLists, Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return exchangeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return exchangeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GiftHolder giftHolder;
            // A row is inflated only when there is no view to reuse; its GiftHolder rides on the
            // view's tag so that a recycled view hands it back.
            if (view == null) {
                view = inflater.inflate(R.layout.point_exchange_lv, parent, false);
                giftHolder = new GiftHolder();
                view.setTag(giftHolder);
            } else {
                giftHolder = (GiftHolder) view.getTag();
            }

            // The three TextViews are looked up on every call, whether or not the view was reused.
            giftHolder.gift_name = (TextView) view.findViewById(R.id.gift_name);
            giftHolder.gift_status = (TextView) view.findViewById(R.id.gift_status);
            giftHolder.gift_exchang_time = (TextView) view.findViewById(R.id.gift_exchang_time);

            giftHolder.gift_name.setText("兑换商品：" + exchangeLists.get(position).getGoodName());
            // Status 1 shows the completed label (完成); any other value shows not yet shipped
            // (未发货). The name text is the same in both branches.
            if (exchangeLists.get(position).getStatus() == 1) {
                giftHolder.gift_name
                        .setText("兑换商品：" + exchangeLists.get(position).getGoodName());
                giftHolder.gift_status.setText("订单状态：完成");
            } else {
                giftHolder.gift_name
                        .setText("兑换商品：" + exchangeLists.get(position).getGoodName());
                giftHolder.gift_status.setText("订单状态：未发货");
            }
            giftHolder.gift_exchang_time.setText("兑换时间："
                    + exchangeLists.get(position).getLastUpdateTime());
            return view;
        }

        /**
         * Holds one row's three TextViews and is kept in the row view's tag.
         */
        public class GiftHolder {
            /**
             * 礼物名称
             */
            public TextView gift_name;
            /**
             * 礼物状态
             */
            public TextView gift_status;
            /**
             * 兑换时间
             */
            public TextView gift_exchang_time;

        }

    }

    /**
     * Pull-up handler: requests page index and appends the reply to the current rows. For example,
     * with index 2 and 10 rows shown, a reply of 5 items gives 15 rows and sets index to 3.
     */
    private void loadMore() {
        new SafeAsyncTask<List<ExchangeList>>() {

            @Override
            protected void onPreExecute() throws Exception {
                // Puts the header into the refreshing state so that onFinally's isRefreshing check
                // closes it.
                mRefreshView.setRefreshing();
            }

            @Override
            public List<ExchangeList> call() throws Exception {
                return serviceProvider.getMyService(application).GetExchangeGoodsList(roleCode(), index);
            }

            @Override
            protected void onSuccess(List<ExchangeList> exchangeLists) throws Exception {
                // index advances and isLoading clears on any successful reply; an empty or null
                // reply adds no rows and does not notify the adapter.
                index++;
                isLoading = false;
                if (exchangeLists != null && exchangeLists.size() > 0) {
                    for (int i = 0; i < exchangeLists.size(); i++) {
                        // The parameter shadows the field, so the outer list is named explicitly;
                        // rows are added in reply order.
                        MyExchangeFragment.this.exchangeLists.add(exchangeLists.get(i));
                    }
                    pointExchangeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Repeated here so that a failed request also frees the next pull and closes the
                // header.
                isLoading = false;
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.onRefreshComplete();
                }
            }

        }.execute();
    }

    /**
     * Reloads with the current list size and index. It calls hide(true) before the request and
     * hide(false) after it on success or failure, and the reply replaces the list as a whole.
     */
    public void refresh() {
        new SafeAsyncTask<ArrayList<ExchangeList>>() {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                hide(true);
            }

            @Override
            public ArrayList<ExchangeList> call() throws Exception {
                return serviceProvider.getMyService(application).GetExchangeGoodsList(roleCode(), exchangeLists.size(), index);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeList> t) throws Exception {
                super.onSuccess(t);
                hide(false);
                exchangeLists = t;
                pointExchangeAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                super.onException(e);
                hide(false);
            }
        }.execute();
    }

    /** The code of the account's role in the goods list requests: school 8, teacher 4, healthcare 16, else 2. */
    private int roleCode() {
        // The role is read from the application on each call, so a role change affects the next
        // request.
        Role role = application.getAccountRole();
        if (Role.SCHOOL.equals(role)) {
            return 8;
        } else if (Role.TEACHER.equals(role)) {
            return 4;
        } else if (Role.HEALTHCARE.equals(role)) {
            return 16;
        }
        return 2;
    }
}
