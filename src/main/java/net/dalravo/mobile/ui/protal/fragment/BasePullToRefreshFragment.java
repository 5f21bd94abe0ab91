/*
 * Shows a list inside a pull-to-refresh scroll view and hands all loading to a
 * BasePullToRefreshGetDataInterface. setAdapter and setGetDataInterface must be called before
 * onActivityCreated, which attaches the adapter and starts the first load. Each load gives the
 * interface a new GetDataListHandler. That handler turns the network result into a status code.
 * updateRefreshView uses the code to choose between the empty, error and list layouts and to set
 * isBottom, which decides whether a pull-up loads more.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.Util;

@EFragment(R.layout.view_pulltorefresh)
public class BasePullToRefreshFragment extends BaseFragment{
	
	private BasePullToRefreshGetDataInterface getDataInterface;

	@Bean
	Jacksons jacksons;
	
	/**
	 * Set when a load reports code 2; while it is true, a pull-up only ends the refresh and shows
	 * a toast. Only codes 0 and 3 clear it.
	 */
	private boolean isBottom = false;

	@ViewById(R.id.tab_refreshview)
	public PullToRefreshScrollView mRefreshView;
	
	@ViewById(R.id.load_layout)
	public LinearLayout loadLayout;
	
	@ViewById(R.id.no_content_layout)
	public LinearLayout nocontentLayout;
	
	@ViewById(R.id.network_error_layout)
	public LinearLayout errorLayout;
	
	@ViewById(R.id.view_topic_listview)
	public ListView topicListView;
	
	private BaseAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH lets a pull-down reload from the start and a pull-up fetch the next page.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if(!isBottom)
							getNextData();
						else{
							if(mRefreshView.isRefreshing()){
								mRefreshView.onRefreshComplete();
								if(getActivity()!=null)
									Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});


		topicListView.setAdapter(adapter);
		getDataFirst();
	}
	
	
	/**
	 * Hides the list area behind the loading layout until the first result reaches
	 * updateRefreshView; with no interface set, that layout stays visible.
	 */
	public void getDataFirst(){
		loadLayout.setVisibility(View.VISIBLE);
		mRefreshView.setVisibility(View.GONE);
		getData();
	}
	
	public void setAdapter(BaseAdapter adapter){
		this.adapter=adapter;
	}
	
	public void setGetDataInterface(BasePullToRefreshGetDataInterface getData){
		this.getDataInterface = getData;
	}
	
	/**
	 * Codes: 0 shows the empty layout, 1 shows a no-more toast and leaves the layouts as they are,
	 * 2 marks the last page and shows the list, 3 shows the list, and 4 shows the error layout;
	 * any other value also shows the list. For example, if the parser returns 2, isBottom is set
	 * and the label becomes the no-more-topics text, so the next pull-up is refused.
	 */
	public void updateRefreshView(int count){
		if(count==0||count==3){
			isBottom=false;
		}
		
		String label;
		if(count==2){
			isBottom=true;
			label ="没有更多主题";
		}else{
			label ="更新于 " + Util.getFormatDate("MM月dd日 HH时mm分");
		}
		loadLayout.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if(count==0){
			errorLayout.setVisibility(View.GONE);
			nocontentLayout.setVisibility(View.VISIBLE);
			topicListView.setVisibility(View.GONE);
		}else if(count==4){
			errorLayout.setVisibility(View.VISIBLE);
			nocontentLayout.setVisibility(View.GONE);
			topicListView.setVisibility(View.GONE);
		}else if(count==1){
			if(getActivity()!=null)
				Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
		}else{
        	errorLayout.setVisibility(View.GONE);
        	nocontentLayout.setVisibility(View.GONE);
        	topicListView.setVisibility(View.VISIBLE);
        }
		// Runs for every code, so the pull spinner is ended whatever the result.
		if(mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
	}
	
	public void updateRefreshView() {
		if(mRefreshView.isRefreshing())
			mRefreshView.onRefreshComplete();
	}
	
	private void getData() {
		if (null != getDataInterface) {
			// A new handler is made for each request, built with a null context and empty texts.
			GetDataListHandler handler = new GetDataListHandler(null, "", "");
			getDataInterface.getData(handler);
		}else{
			if(mRefreshView.isRefreshing())
				mRefreshView.onRefreshComplete();
		}
	}

	private void getNextData() {
		if (null != getDataInterface) {
			GetDataListHandler handler = new GetDataListHandler(null, "", "");
			getDataInterface.getNextData(handler);
		}else{
			if(mRefreshView.isRefreshing())
				mRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Returns 0 when no interface is set, and updateRefreshView shows 0 as the empty layout.
	 */
	private int parserResult(String result){
		if (null != getDataInterface) {
			return getDataInterface.parserResult(result);
		}
		return 0;
	}

	public class GetDataListHandler extends NetworkResult {

		public GetDataListHandler(Context context, String tile, String text) {
			super(context, tile, text);
		}

		@Override
		public void handleMessage(Message msg) {
			int count=0;
			// Network code 4 carries the body under NetworkResult.data for the interface to parse,
			// and code 3 becomes status 4. Code 2 and any other value leave 0, which shows the
			// empty layout.
			switch (msg.what) {
			case 2:
				break;
			case 4:
				Bundle bundle = msg.getData();
				String result = bundle.getString(NetworkResult.data);
				count = parserResult(result);
				break;
			case 3:
				count=4;
				break;
			}

			updateRefreshView(count);
			super.handleMessage(msg);
		}

	}

}
