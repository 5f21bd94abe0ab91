/*
 * The "me" screen shows the parent's avatar, name and account from the application's parent data,
 * fetches the point totals on every resume, and opens the profile, points, child, contact, order,
 * video and settings screens from one click handler. GetUserMember fills the shared integral and
 * validPoint fields, which the points screen receives as extras. The sign button posts an
 * OperPoint request and shows the outcome in a dialog. Only that dialog's OK button re-enables the
 * button and refreshes the totals. Profile and points screens are started for a result, and
 * onActivityResult refreshes the header or the points label from what they leave behind.
 */
package net.dalravo.mobile.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyChildFragmentActivity_;
import net.dalravo.mobile.myself.MyProfileFragmentActivity_;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfFragment extends Fragment implements View.OnClickListener{
	private static final String UmengPage = "我： MySelfFragment";
	private MyApplication application ;
	//头像layout
	private RelativeLayout mMyInfoLayout;
	private ImageView mAvatar;
	private TextView mName,mAccount;
	private LinearLayout mVideoLayout;
	private LinearLayout mMypointsLayout,mMychildLayout,mMyContactLayout,mMyorderLayout,mSetLayout;
	private TextView mPoints;
	private Button mEdit;
	private Button mSignButton;
	/**
	 * The two request codes tell onActivityResult which screen returned; they must stay distinct.
	 */
	public static final int MYSELFFRAGMENT_PROFILE = 6666;
	public static final int MYSELFFRAGMENT_POINT = 7777;
	/**
	 * Both stay 0 until a GetUserMember response with ErrorCode 0 arrives, so opening the points
	 * screen earlier passes zeros.
	 */
	int integral = 0;
	int validPoint = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myself_new, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
		mMyInfoLayout = (RelativeLayout) view.findViewById(R.id.myinfo_layout);
		mAvatar = (ImageView) view.findViewById(R.id.avatar);
		mName = (TextView) view.findViewById(R.id.name);
		mAccount = (TextView) view.findViewById(R.id.account_text);
		mPoints = (TextView) view.findViewById(R.id.mypoints_number);
		// When the application holds no parent data, the header keeps whatever the layout shows.
		if(application.getParentsDetailedlistData().getData()!=null)
		{
			ImageLoader.getInstance().displayImage(application.getParentsDetailedlistData().getData().getImg(), mAvatar, ImageViewOptions.getRoundPersonPicOptions());
			mName.setText(application.getParentsDetailedlistData().getData().getName());
			mAccount.setText(application.getParentsDetailedlistData().getData().getAccount());
		}
		
		mVideoLayout = (LinearLayout) view.findViewById(R.id.myvideo_layout);
		mMypointsLayout = (LinearLayout) view.findViewById(R.id.mypoints_layout);
		mMychildLayout = (LinearLayout) view.findViewById(R.id.mychild_layout);
		mMyContactLayout = (LinearLayout) view.findViewById(R.id.mycontact_layout);
		mMyorderLayout = (LinearLayout) view.findViewById(R.id.myorder_layout);
		mSetLayout = (LinearLayout) view.findViewById(R.id.myset_layout);
		mSignButton = (Button) view.findViewById(R.id.sign_button);
		mEdit = (Button) view.findViewById(R.id.my_profile_edit_persen_btn);
		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by view id.
		mAvatar.setOnClickListener(this);
		mVideoLayout.setOnClickListener(this);
		mMypointsLayout.setOnClickListener(this);
		mMychildLayout.setOnClickListener(this);
		mMyContactLayout.setOnClickListener(this);
		mMyorderLayout.setOnClickListener(this);
		mSetLayout.setOnClickListener(this);
		mSignButton.setOnClickListener(this);
		mEdit.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		try {
			// This reloads on every resume when parent data exists, so totals changed in other
			// screens show up on return.
			if(application.getParentsDetailedlistData().getData()!=null)
				GetUserMember(application.getParentsDetailedlistData().getData().getId()+"");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every navigation case; the sign-button and default cases leave it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.avatar:
			intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
			startActivityForResult(intent,MYSELFFRAGMENT_PROFILE);
			break;
		case R.id.my_profile_edit_persen_btn:
			intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
			startActivityForResult(intent,MYSELFFRAGMENT_PROFILE);
			break;
		case R.id.mypoints_layout:
			intent.setClass(getActivity(), MypointsFragmentActivity_.class);
			Bundle bundle = new Bundle();
			// These are the cached totals from the last successful GetUserMember response, not
			// fresh values.
			bundle.putInt("integral", integral);
			bundle.putInt("validPoint", validPoint);
			intent.putExtras(bundle);
			startActivityForResult(intent,MYSELFFRAGMENT_POINT);
			break;
		case R.id.sign_button:
			// Disabling the button blocks repeated taps while the request runs. It is re-enabled
			// only from the result dialog, so it stays disabled after a failed request or an
			// ErrorCode other than 0 or -2.
			mSignButton.setEnabled(false);
			// Without a child the request sends garden id "0"; otherwise it sends the garden id
			// from the login info.
			if(!application.isChildExist())
			{
				try {
					GetOperPoint("0", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else
			{
				try {
					GetOperPoint(application.getUser_2().getLoginInfo().getGardenID(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.mychild_layout:
			intent.setClass(getActivity(), MyChildFragmentActivity_.class);
			startActivity(intent);
			break;
		case R.id.mycontact_layout:
			// The address list opens only when a class id is set; otherwise a toast asks the user
			// to add the child to a kindergarten.
			if(application.getClassId()!=null)
			{
				intent.setClass(getActivity(), MyAddressListActivity_.class);
				startActivity(intent);
			}else
			{
				Toast.makeText(getActivity(), "请将孩子加入幼儿园", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.myorder_layout:
			intent.setClass(getActivity(), MyOrderFragmentActivity_.class);
			startActivity(intent);
			break;
		case R.id.myvideo_layout:
			intent.setClass(getActivity(), UploadVideoListActivity_.class);			
			startActivity(intent);
			break;
		case R.id.myset_layout:
			intent.setClass(getActivity(), MySettingFragmentActivity_.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode is checked; resultCode is ignored, so the header or label is refreshed
		// even if the user backed out.
		switch (requestCode) {
		case MYSELFFRAGMENT_PROFILE:
			ImageLoader.getInstance().displayImage(application.getParentsDetailedlistData().getData().getImg(), mAvatar, ImageViewOptions.getRoundPersonPicOptions());
			mName.setText(application.getParentsDetailedlistData().getData().getName());
			mAccount.setText(application.getParentsDetailedlistData().getData().getAccount());
			break;
		case MYSELFFRAGMENT_POINT:
			Bundle bundle = null ;
			// The points screen's "point" string replaces the shown total as it is, with no
			// parsing.
			if ((bundle = data.getExtras()) != null) {  
				mPoints.setText(bundle.getString("point"));
            }  
			break;
		default:
			break;
		}
	}
	/**
	 * 积分详情
	 * 
	 * @param userid
	 * @throws IOException
	 * @throws JSONException
	 */
	public void GetUserMemberPoint(final String userid) throws IOException,
			JSONException {
		String urlStr = Constants.Http.URL_BASE + "GetUserMemberPoint";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// Exceptions while adding parameters are swallowed, and the request is still sent with
		// whatever was added.
		try {
			params.addBodyParameter("userid", userid + "");
			params.addBodyParameter("usertype", "2");
		} catch (Exception e) {
		}
		// The send is asynchronous and this method returns at once. The failure toast appears only
		// if the fragment is still attached.
		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("GetUserMemberPoint-->", responseInfo.result);
						// An empty body, unparsable JSON or a non-zero ErrorCode all leave the
						// label unchanged with no message.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int ErrorCode = object.getInt("ErrorCode");
								if (ErrorCode == 0) {
									int data = object.getInt("data");
									// The integer is shown as plain text, e.g. data 120 gives
									// "120".
									mPoints.setText(new StringBuilder(String
											.valueOf(data)).toString());
								}
							} catch (JSONException e) {
							}
						}
					}
				});
	}

	public void GetOperPoint(String gardenid, final int actionType)
			throws IOException, JSONException {
		// The sign button calls this with actionType 1. The body also carries the parent's id and
		// name, from=1 and usertype 2.
		String url = Constants.Http.URL_BASE + "OperPoint";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("gardenid", gardenid);
			params.addBodyParameter("personid",
					application.getParentsDetailedlistData().getData().getId()
							+ "");
			params.addBodyParameter("uname", application
					.getParentsDetailedlistData().getData().getName());
			params.addBodyParameter("actionType", actionType + "");
			params.addBodyParameter("from", 1 + "");
			params.addBodyParameter("usertype", "2");
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("----", responseInfo.result);
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int ErrorCode = object.getInt("ErrorCode");
								// ErrorCode 0 reads ThisPoint from the data object, e.g. ThisPoint
								// 5 gives the message "今日签到:5". ErrorCode -2 shows the server's
								// ErrorInfo text instead. Any other code shows nothing.
								if(ErrorCode == 0){
									JSONObject data = object
											.getJSONObject("data");
									int ThisPoint = data.getInt("ThisPoint");
									showDialog("今日签到:" + ThisPoint);
								}else if(ErrorCode == -2)
								{
									String ErrorInfo = object.getString("ErrorInfo");
									showDialog(ErrorInfo);
								}
							} catch (JSONException e) {
							}
						}
					}

					private void showDialog(String message) {
						// The callback can arrive after the fragment has detached, and the builder
						// needs an activity, so no dialog is shown then.
						if (getActivity() == null) {
							return;
						}
						DialogContactService.Builder builder = new DialogContactService.Builder(
								getActivity());
						builder.setDialogTouchNotMis();
						builder.setTitle("温馨提示");
						// The message text is passed through setCallNumber, the builder's method
						// for the dialog body.
						builder.setCallNumber(message);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Closing the dialog ends the sign-in flow: the button
										// becomes usable again and GetUserMember reloads the
										// totals so newly earned points appear.
										mSignButton.setEnabled(true);
										try {
											GetUserMember(application
													.getParentsDetailedlistData()
													.getData().getId() + "");
										} catch (IOException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						builder.create().show();
					}
				});
	}
	/**
	 * 积分详情
	 * 
	 * @param userid
	 * @throws IOException
	 * @throws JSONException
	 */
	public void GetUserMember(final String userid) throws IOException,
			JSONException {
		// Posts userid and usertype 2. On ErrorCode 0 it stores both totals and shows ValidPoint,
		// e.g. data {"Integral":300,"ValidPoint":120} sets integral 300 and validPoint 120 and
		// shows "120".
		String urlStr = Constants.Http.URL_BASE + "GetUserMember";
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("userid", userid + "");
			params.addBodyParameter("usertype", "2");
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("积分详情", responseInfo.result);
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								int ErrorCode = object.getInt("ErrorCode");
								if (ErrorCode == 0) {
									JSONObject data = object.getJSONObject("data");
									Log.i("积分详情-->4", data.toString());
									// The fields are assigned one after another. If ValidPoint is
									// missing, integral is already updated when the JSONException
									// is swallowed, while validPoint and the label keep their old
									// values.
									integral = data.getInt("Integral");
									 validPoint = data.getInt("ValidPoint");
									Log.i("积分详情-->validPoint", validPoint+"");
									mPoints.setText(new StringBuilder(String
											.valueOf(validPoint)).toString());
								}
							} catch (JSONException e) {
							}
						}
					}
				});
	}
}
