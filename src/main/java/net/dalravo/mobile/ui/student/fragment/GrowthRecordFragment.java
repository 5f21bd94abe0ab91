/*
 * Asks ApiService for the kindergarten's terms and lists them as "year年 session". The handler
 * parses the reply's data array into two lists in the same order: terms keeps the [year, session]
 * pairs and names keeps the labels. Because the order matches, a tapped position maps straight to
 * its term. A tap opens GrowthRecordGallery with the member id, the year and the session.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import com.googlecode.androidannotations.annotations.EFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.GrowthRecordGallery;
import net.dalravo.mobile.utils.ToastUtil;

/**
 * The terms of the kindergarten's growth records (3.0) (GetYearSession); a tap shows that term's
 * pages of the child in GrowthRecordGallery.
 */
@EFragment
public class GrowthRecordFragment extends Fragment {

	/**
	 * Passed to getTermSession together with the handler.
	 */
	private static final int TERMS = 10017;
	private ListView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		return mList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final MyApplication app = (MyApplication) getActivity().getApplication();
		ApiService.getTermSession(app.getUser_2().getLoginInfo().getGardenID(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final ArrayList<String[]> terms = new ArrayList<String[]>();
				ArrayList<String> names = new ArrayList<String>();
				try {
					// A parse failure stops the loop; entries read before the failure stay and
					// later ones are dropped.
					JSONArray data = new JSONObject(msg.getData().getString(NetworkResult.data)).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						String[] term = { data.getJSONObject(i).getString("year"), data.getJSONObject(i).getString("session") };
						terms.add(term);
						names.add(term[0] + "年 " + term[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply may arrive after the fragment has detached; in that case the list is
				// left alone.
				if (getActivity() == null) {
					return;
				}
				// An empty result still installs an empty adapter after the toast.
				if (terms.isEmpty()) {
					ToastUtil.showMessage(getActivity(), "暂无成长档案");
				}
				mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The extras are muid, mold_year and session, and the last two are read
						// from terms at the tapped position.
						startActivity(new Intent(getActivity(), GrowthRecordGallery.class)
								.putExtra("muid", app.getUser_2().getLoginInfo().getMemberid())
								.putExtra("mold_year", terms.get(position)[0]).putExtra("session", terms.get(position)[1]));
					}
				});
			}
		}, TERMS);
	}
}
