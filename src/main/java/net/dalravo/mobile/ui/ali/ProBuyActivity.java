/*
 * Shows a confirmation screen for buying one product, creates the order on the server and hands
 * the reply to the Pay helper. onCreate runs init to bind the views and the back action, then data
 * to read the logged-in user from the application and the product and quantity from the intent,
 * work out the rounded total and wire the pay button. A pay click posts the JSON built by
 * getJsonString. When the reply's result is 1, Pay is started with mHandler, which later gets the
 * payment outcome. On success it awards points through executeTask and closes; otherwise it offers
 * the order list through showSwitchApiDialog. getJsonString reads the fields that data fills, so
 * data must have run before any pay click.
 */
package net.dalravo.mobile.ui.ali;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.IntegralUtil;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.PointRuleBean;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.DialogStyleThree;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProBuyActivity extends BaseActivity {
	private TextView order_name, order_count, order_money, order_explain, tv_consignee,
			tv_total;
	private ImageView iv_order;
	private Button bt_pay;
	private EditText et_remarks;
	private ActionBar action_bar;
	private ProOrderData data;
	private DisplayImageOptions options;
	/**
	 * count is the quantity string from the intent, sent unchanged in the order and parsed only
	 * for the total; the user fields stay null when there is no login info.
	 */
	private String count, username, userid,gardenID;
	/**
	 * Order total rounded to two places; it stays 0 when count cannot be parsed as an integer.
	 */
	private Double total;
	private int studentId;
	private String gardenName;
	private int personId;
	private IntegralUtil integralUtil;
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Taken from the isFormPhoto extra; when true the order item is tagged as an album, with
	 * userPhotoId sent as otherId.
	 */
	private boolean isFormPhoto;
	private int userPhotoId;
	public static final int CancelOrder = 10001;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_buy);
		// Any failure during setup, such as a missing data extra that data() uses without a check,
		// closes the screen instead of crashing it.
		try {
			init();
			data();
		} catch (Exception e) {
			finish();
		}
	}

	public void init() {
		// The avatar drawable is shown while loading, for an empty URI and on failure, with memory
		// and disk caching and a 200 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		order_name = (TextView) findViewById(R.id.order_name1);
		order_money = (TextView) findViewById(R.id.order_money);
		order_explain = (TextView) findViewById(R.id.order_explain);
		iv_order = (ImageView) findViewById(R.id.iv_order);
		order_count = (TextView) findViewById(R.id.order_count);
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(final View view) {
				ProBuyActivity.this.onBackPressed();
			}
		});
		action_bar.setTitle("确认商品");
	}

	/************************************************************************/

	public void data() {
		// Kept in the inherited field because mHandler reads login info from it again after
		// payment.
		application = (MyApplication) getApplication();
		integralUtil = new IntegralUtil(application);
		// User fields are filled only when logged in; otherwise they stay null or 0 and are sent
		// that way in the order body.
		if (application.getUser_2().getLoginInfo() != null) {
			username = application.getUser_2().getLoginInfo().getCname();
			// The person ID comes from the parents' detail data, not from the login info like the
			// other fields.
			userid = new StringBuilder().append(
					application.getParentsDetailedlistData().getData().getId())
					.toString();
			studentId = application.getUser_2().getLoginInfo().getUserid();
			gardenID = application.getUser_2().getLoginInfo().getGardenID();
			gardenName = application.getUser_2().getLoginInfo().getGardenName();
		}
		final Intent intent = getIntent();
		data = (ProOrderData) intent.getSerializableExtra("data");
		isFormPhoto = intent.getBooleanExtra("isFormPhoto", false);
		userPhotoId = intent.getIntExtra("otherId", 0);
		tv_consignee.setText(username);
		order_name.setText(data.getProdName());
		double a = data.getCashPrice();
		// Rounds the unit price half up to two places, e.g. 9.999 becomes 10.0, and writes it back
		// into data so the order request sends the same rounded price; the label uses the double's
		// string form, so it shows "10.0元", not "10.00元".
		a = new BigDecimal(a).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		data.setCashPrice(a);
		order_money.setText(new StringBuilder().append(a).append("元")
				.toString());
		order_explain.setText(data.getProdIntr());
		count = intent.getStringExtra("count");
		total = (double) 0;
		try {
			// BigDecimal.valueOf uses the double's shortest string form, so 19.9 × 3 gives exactly
			// 59.70, shown as 59.7; a null or non-numeric count throws inside the try and leaves
			// total at 0.
			total = BigDecimal.valueOf(a)
					.multiply(new BigDecimal(Integer.parseInt(count)))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		tv_total.setText(total + "元");
		order_count.setText("×" + count);
		iv_order.setTag(data.getOrigPicture());
		ImageLoader.getInstance().displayImage(data.getOrigPicture(), iv_order,
				options);
		bt_pay.setOnClickListener(new View.OnClickListener() {
			// Time of the last accepted click, kept by this one listener.
			long lastClick = 0;

			@Override
			public void onClick(final View arg0) {
				// Ignores taps within 4.5 seconds of the last accepted one, so repeated taps do
				// not send duplicate create requests; e.g. a second tap 3 s after the first is
				// dropped.
				if ((System.currentTimeMillis() - lastClick) > 4500) {
					lastClick = System.currentTimeMillis();
					String url = new StringBuilder().append(
							ServerContents.URL_PRO).append("api/orders/create")
							.toString();
					HttpUtils_2 httputils = new HttpUtils_2();
					RequestParams params = new RequestParams();
					params.addHeader("Content-Type", "application/json");
					try {
						// If encoding fails, the body stays unset and the request is still sent.
						params.setBodyEntity(new StringEntity(
								getJsonString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					httputils.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(
										final HttpException error,
										final String msg) {
									ToastFactory.showToast(
											ProBuyActivity.this, "请求失败");
									error.getExceptionCode();
								}

								@Override
								public void onSuccess(
										final ResponseInfo<String> respones) {
									String temp = respones.result;
									// An empty response body is ignored without any message to the
									// user.
									if (!TextUtils.isEmpty(temp)) {
										try {
											// The reply must hold a data object whose result of 1
											// means the order was created; any missing key throws
											// JSONException, which is only logged.
											JSONObject object = new JSONObject(
													temp).getJSONObject("data");
											if (object.getInt("result") == 1) {
												ProOrderResult proOrderResult = new ProOrderResult();
												proOrderResult
														.setProName(object
																.getString("proName"));
												proOrderResult
														.setNotifyURL(object
																.getString("notifyURL"));
												proOrderResult
														.setTranSendNo(object
																.getString("tranSendNo"));
												proOrderResult
														.setCashPrice(object
																.getString("orderPrice"));
												proOrderResult
														.setPartner(object
																.getString("partner"));
												proOrderResult
														.setMethod(object
																.getString("method"));
												proOrderResult
														.setSeller(object
																.getString("seller"));
												proOrderResult
														.setOrderId(object
																.getInt("orderId"));
												// Passes the remark text with a trailing space and
												// the reply's cashPrice, while proOrderResult
												// carries orderPrice and the other payment fields;
												// Pay reports its outcome to mHandler.
												new Pay(
														ProBuyActivity.this,
														mHandler,
														object.getString("proName"),
														new StringBuilder()
																.append(et_remarks
																		.getText()
																		.toString())
																.append(" ")
																.toString(),
														object.getString("cashPrice"),
														proOrderResult).pay();
											} else {
												if (ProBuyActivity.this != null) {
														Toast.makeText(ProBuyActivity.this,
																object.getString("message"),
																Toast.LENGTH_SHORT).show();

												}
												 // The server's message is shown both as a toast and
												 // in a dialog whose only button just closes it.
												 AlertDialog.Builder builder = new AlertDialog.Builder(
												 ProBuyActivity.this);
												 builder.setTitle("提示!");
												 builder.setMessage(object.getString("message"));
												 builder.setNeutralButton("确  定",
												 new
												 DialogInterface.OnClickListener() {

												 @Override
												 public void onClick(
												 DialogInterface dialog,
												 int which) {
												 }
												 });
												 builder.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Receives payment outcomes from Pay; because it is created as a field, it binds to the looper
	 * of the main thread that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// The loading flag is cleared for every message, including ones the switch does not
			// handle.
			isLoading = false;
			switch (msg.what) {
			case 2:
			case 3:
			case 11001:
				// Messages 2, 3 and 11001 all carry the raw result string in obj and are parsed
				// the same way.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Points are requested with action type 26 for the user's garden ID parsed as
					// an integer, or for 0 when no garden ID is set.
					if (application.getUser_2().getLoginInfo().getGardenID() != null) {
						executeTask(Integer.valueOf(application.getUser_2().getLoginInfo().getGardenID()),
								26);
					} else {
						executeTask(0, 26);
					}

					if (ProBuyActivity.this != null) {
						Toast.makeText(ProBuyActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						if (ProBuyActivity.this != null) {
							Toast.makeText(ProBuyActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();
						}
						// Pending and failed outcomes both leave the screen open and ask whether
						// to open the order list.
						showSwitchApiDialog("支付结果确认中！是否进入订单界面");
					} else {
						// 其他值就可以判断为支付失败
						if (ProBuyActivity.this != null) {
							Toast.makeText(ProBuyActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
						showSwitchApiDialog("支付失败！是否进入订单界面");

					}
				}
				mIsRefresh = true;
				refresh();
				break;
			}
		}
	};

	/**
	 * Builds a yes/no dialog with the given message; yes opens the order list and closes this
	 * screen, and no only closes the dialog.
	 */
	public void showSwitchApiDialog(final String builders) {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
				ProBuyActivity.this);
		builder.setTitle("提示");
		builder.setMessage(builders);
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						Intent intent = new Intent(ProBuyActivity.this,
								MyOrderFragmentActivity_.class);
						startActivity(intent);
						dialog.dismiss();
						builder.create().dismiss();
						finish();
					}
				});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				builder.create().dismiss();
			}
		});

		DialogStyleThree dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds the order-creation request: a head with a random UUID sequence number and the current
	 * time, and a body whose businessParam holds the buyer, garden, total, remark and a one-item
	 * prodList. A JSONException is only logged, so a partly built object may be returned.
	 */
	public String getJsonString() {
		JSONObject json = new JSONObject();
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject bodycontent = new JSONObject();
		try {
			head.put("seqNo", UUID.randomUUID().toString());
			head.put("userName", "BHYF_JAVA");
			head.put("password", "YOUR_API_PASSWORD");
			head.put("apiName", "get_direct_productlist_by_user");
			head.put("sendLogo", "0");
			head.put("sendIp", "192");
			head.put("receiveLogo", "BHYF-SERVICE");
			head.put("sendTime", Util.mDateFormat6.format(new Date()));
			json.putOpt("head", head);
			JSONArray prodList = new JSONArray();
			for (int i = 0; i < 1; i++) {
				JSONObject prod = new JSONObject();
				// The quantity goes out as the original intent string, while the price is the
				// rounded value that data() stored.
				prod.put("prodId", data.getProId());
				prod.put("prodName", data.getProdName());
				prod.put("cashPrice", data.getCashPrice());
				prod.put("prodQuantity", count);

				if(isFormPhoto)
				{
					prod.put("prodType", "album");
					prod.put("otherId", userPhotoId);
				}

				prodList.put(prod);
			}
			bodycontent.put("personId", userid);
			bodycontent.put("deliCategory",1);
			// orderPrice is total as a string, e.g. "59.7", the same figure shown on screen.
			bodycontent.put("orderPrice", total+"");
			bodycontent.put("remark", et_remarks.getText().toString());
			bodycontent.put("gardenId", gardenID);
			// studentId is sent only for products whose ifBBC flag is 1.
			if (data.getIfBBC()==1) {
				bodycontent.put("studentId", studentId);
			}
			bodycontent.put("gardenName", gardenName);
			bodycontent.put("prodList", prodList);
			body.putOpt("businessParam", bodycontent);
			json.putOpt("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 耗时操作
	 */
	protected boolean isLoading = false;
	private boolean iSLoadPullDownRefre = false;
	private boolean mIsClear = false;
	private boolean mIsFromOrderList = true;
	private boolean mIsRefresh = false;

	private void refresh() {
	}

	/**
	 * Calls integralUtil.OperPoint with the garden ID and action type in a SafeAsyncTask, off the
	 * main thread; exceptions go to the base class handler.
	 */
	public void executeTask(final int gardenid, final int actionType) {
		new SafeAsyncTask<PointRuleBean>() {

			@Override
			protected void onPreExecute() throws Exception {
			}

			@Override
			public PointRuleBean call() throws Exception {
				PointRuleBean PointRuleBean = integralUtil
						.OperPoint(gardenid, actionType);
				return PointRuleBean;
			}

			@Override
			protected void onSuccess(final PointRuleBean pointRuleBean)
					throws Exception {
			}

			@Override
			protected void onException(final Exception e)
					throws RuntimeException {
				super.onException(e);
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pro_buy, menu);
		return true;
	}

	@Override
	protected void afterViews() {

	}
}
