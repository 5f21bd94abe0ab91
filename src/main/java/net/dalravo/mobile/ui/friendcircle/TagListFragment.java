/*
 * Lists the activity tags that are in use and returns the one the user picks. onActivityCreated
 * starts a GET request, and Gson parses the JSON reply into a TagData. Its data list backs the
 * list adapter. Once that list is loaded, a tap looks up the same list by position and sends the
 * tag's name and id back to the caller as the activity result. The activity then finishes. No row
 * can be tapped before the reply arrives, because the adapter is only set in onSuccess.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment
public class TagListFragment extends BaseFragment {

	@ViewById(R.id.friend_circle_tag_listview)
	protected ListView listView;
	/**
	 * Holds the parsed reply. The click handler indexes into it with the same positions the
	 * adapter shows.
	 */
	private TagData bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.friend_tag_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GetTagListInUsing();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tag", bean.getData().get(position).getTag_Name());
				bundle.putString("tagId", bean.getData().get(position).getTag_Id());
				intent.putExtras(bundle);
				// The caller gets result code 1000 with the extras "tag" (name) and "tagId".
				getActivity().setResult(1000, intent);//传递结果代码
				getActivity().finish();
			}
		});
	}

	public void GetTagListInUsing() {
		// Gives the client 15 * 1000 and sets the response cache expiry to 5 * 1000, so a repeat
		// request soon after can be served from the cache.
		HttpUtils_2 httputils = new HttpUtils_2(15 * 1000);
		httputils.configCurrentHttpCacheExpiry(5 * 1000);
		httputils.send(HttpRequest.HttpMethod.GET, "http://api.school-app.example/photo.asmx/GetTagListInUsing", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				CustomProgressDialog.stopProgressDialog();
				// The reply can arrive after the fragment has left its activity, in which case
				// there is nothing to show the toast in.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				// The reply is expected to be JSON matching TagData, and its data list fills both
				// the adapter and the click lookup.
				bean = new Gson().fromJson(responseInfo.result, TagData.class);
				listView.setAdapter(new FriendCircleTagAdapter(getActivity(), bean.getData()));
			}
		});
	}
}
