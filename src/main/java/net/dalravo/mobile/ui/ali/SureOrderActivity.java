/*
 * Shows an order confirmation screen for one product and quantity taken from the launching intent,
 * creates the order on the server, starts payment, and then opens the order list. onCreate reads
 * the product, the quantity and the logged-in user's person, garden and class data, and initView
 * fills the views and computes the total. Tapping the buy view sends a one-item order through
 * AliService with mHandler as the reply target. On a successful reply mHandler gives the same
 * handler to Pay, so the payment outcome also comes back through it. Every message closes the
 * progress dialog before it is handled.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.change.listener.MaxLengthWatcherListener;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.myself.MyOrderFragmentActivity_;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.ui.bean.ProOrderResult;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.utils.ali.PayResult;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * The activity is its own click listener, and initView registers it only on the buy view, so any
 * other id falls to the default branch.
 */
public class SureOrderActivity extends Activity implements View.OnClickListener {
	private String TAG = "SureOrderActivity";
	private MyApplication application;
	private ActionBar mActionBar;
	private TextView mOrderBuy;
	private TextView mOrderWarmTip;
	private TextView mOrderTotalPay;
	private EditText mOrderMessage;
	private TextView mOrderMessageMaxNum;
	private TextView mOrderPrice;
	/**
	 * Formatted total set in initView, which runs in onCreate, so it is always ready before the
	 * buy view can be tapped; it is both displayed and sent as the order amount.
	 */
	private String mTotalPay;
	private TextView mOrderName;
	private ImageView mOrderImage;
	private TextView mOrderDes;
	private TextView mOrderNumberText;
	private TextView mClassNameText;
	private TextView mGardenNameText;
	private TextView mReceiverName;
	private Jacksons jacksons;
	/**
	 * Both ids start at 0 and are replaced in onCreate from the current login, so each order is
	 * sent with that login's person and garden.
	 */
	private int mPersonId = 0;
	private int mGardenId = 0;
	private String mGardenName;
	private String mClassName;
	/**
	 * Quantity from the "num" extra; Bundle.getInt gives 0 when the key is missing, which makes
	 * the total 0.
	 */
	private int mProNum;
	/**
	 * 消息最大字数
	 */
	private int mMessageMaxNum = 200;
	/**
	 * The same avatar drawable is used while loading, for an empty URI and on failure; the image
	 * is cached in memory and on disc and fades in over 200 ms.
	 */
	private DisplayImageOptions options;
	/**
	 * Product from the "key_serializable" extra; initView, onClick and the payment step all read
	 * it.
	 */
	private SelfServiceResultItem mSelfServiceResultItem = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_order);
		/**
		 * 获取订单属性
		 */
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			mSelfServiceResultItem = (SelfServiceResultItem)bundle.getSerializable("key_serializable");
			mProNum  = bundle.getInt("num");
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		application = (MyApplication) this.getApplication();
		mPersonId = application.getUser_2().getLoginInfo().getUserid();
		// The garden ID is held as a string in the login info and must parse as a decimal int, or
		// parseInt throws and onCreate stops here.
		mGardenId = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
		mGardenName = application.getUser_2().getLoginInfo().getGardenName();
		mClassName = application.getUser_2().getLoginInfo().getClassName();
		jacksons = new Jacksons();
		// initView must run after the login fields are loaded, because it writes the garden and
		// class names into their views.
		initView();


	}
	
  
	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		// The action bar's back action only calls onBackPressed, so it behaves the same as the
		// system back key.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			public void performAction(View view) {
				onBackPressed();
			}
		});
		mActionBar.setTitle("确认订单");
		/**
		 * 收货人信息
		 */
		mReceiverName = (TextView) findViewById(R.id.receiver_name);
		mGardenNameText = (TextView) findViewById(R.id.garden_name_text);
		mGardenNameText.setText(mGardenName);
		mClassNameText = (TextView) findViewById(R.id.class_name_text);
		mClassNameText.setText(mClassName);
		
		/**
		 * 订单信息处理
		 */
		mOrderImage = (ImageView) findViewById(R.id.order_pro_url);
		// The image loads asynchronously with the options built in onCreate; a null or empty
		// picture URL shows the avatar drawable.
		ImageLoader.getInstance().displayImage(mSelfServiceResultItem.getOrigPicture(),
				mOrderImage, options);
		mOrderName = (TextView) findViewById(R.id.order_name_text);
		//订单的价格
		mOrderPrice = (TextView) findViewById(R.id.order_price_text);
		mOrderNumberText = (TextView) findViewById(R.id.order_number_text);
		mOrderDes = (TextView) findViewById(R.id.order_des_text);
		mOrderTotalPay = (TextView) findViewById(R.id.total_pay_text);
		mOrderMessage = (EditText) findViewById(R.id.order_des_edittext);
		mOrderMessageMaxNum = (TextView) findViewById(R.id.des_count);
		mOrderWarmTip = (TextView) findViewById(R.id.order_warm_tip_text);
		mOrderBuy = (TextView) findViewById(R.id.pro_buy_text);
		mOrderBuy.setOnClickListener(this);

		mReceiverName.setText(application.getUser_2().getLoginInfo().getCname());
		mOrderName.setText(mSelfServiceResultItem.getProdName());
		mOrderPrice.setText("￥"+Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice())+"元");
		mOrderNumberText.setText("x"+mProNum);
		mOrderDes.setText(mSelfServiceResultItem.getProdIntr());
		
		// The total is the unit cash price times the quantity, formatted afterwards; for example,
		// a price of 12 and a quantity of 3 pass 36 to getTwoNumFaterPoint.
		mTotalPay = Utils.getTwoNumFaterPoint(mSelfServiceResultItem.getCashPrice()*mProNum);
		
		mOrderTotalPay.setText(mTotalPay + "元");

		// MaxLengthWatcherListener receives the 200 limit, the remark box and the counter view,
		// and it runs on every edit of the remark.
		mOrderMessage.addTextChangedListener(new MaxLengthWatcherListener(
				mMessageMaxNum, mOrderMessage, mOrderMessageMaxNum));

		// When there is no warm prompt, the tip view keeps the text the layout gives it.
		if (!TextUtils.isEmpty(mSelfServiceResultItem.getWarmPrompt())) {
			mOrderWarmTip.setText(mSelfServiceResultItem.getWarmPrompt());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_buy_text:
			// The remark is trimmed, so a remark of only spaces is sent as an empty string.
			String remark = mOrderMessage.getText().toString().trim();
			// The request takes a list of items, even though this screen orders one product.
			ArrayList<ProOrderBusinessrParamList> prParamodList = new ArrayList<ProOrderBusinessrParamList>();
			ProOrderBusinessrParamList proOrderBusinessrParamList = new ProOrderBusinessrParamList();
			// The unit price is sent as plain string concatenation of the raw value, not as the
			// two-decimal text shown on screen.
			proOrderBusinessrParamList.setCashPrice(""+mSelfServiceResultItem.getCashPrice());
			proOrderBusinessrParamList.setProdId(mSelfServiceResultItem.getProId());
			proOrderBusinessrParamList.setProdName(mSelfServiceResultItem.getProdName());
			proOrderBusinessrParamList.setProdQuantity(mProNum);
			prParamodList.add(proOrderBusinessrParamList);
			// The dialog stays up until mHandler receives any message, because handleMessage stops
			// it first.
			CustomProgressDialog.startProgressDialog(SureOrderActivity.this, "正在创建订单...");
			// The reply reaches handleMessage through mHandler, so no result is returned here.
			AliService.createDirectPro
			   ( SureOrderActivity.this, 
			    	mHandler, 
			        jacksons,
			        mPersonId,
			        ""+mTotalPay,
			        remark,
			        mGardenId,
			        mGardenName,
			        prParamodList
			);
			break;

		default:
			break;
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so the handler is
	 * bound to the main looper and may update views. One instance serves both the order request
	 * and Pay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Because the dialog is stopped before the switch, it closes for every message code,
			// including codes not handled below.
			CustomProgressDialog.stopProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 2 and 3 both show the same retry toast and do nothing else.
			case 2:
			case 3:
				ToastFactory.showToast(SureOrderActivity.this, "创建订单出错,请重新尝试!");
				break;
			case 4:
				Bundle resultbundle = msg.getData();
				// The raw response text is read from the bundle under the NetworkResult.data key.
				String data = resultbundle.getString(NetworkResult.data);
				/**
				 * 解析自助购买的结果
				 */
				ProOrderResult proOrderResult = null;
				// A parse failure is only printed; proOrderResult stays null, and the check below
				// shows the error toast.
				try {
					proOrderResult = jacksons.getObjectFromString(data,
							ProOrderResult.class);
				} catch (Jacksons.JsonException e1) {
					e1.printStackTrace();
				}
				if (proOrderResult == null) {
					ToastFactory.showToast(SureOrderActivity.this, "创建订单出错,请重新尝试!");
					break;
				}
				// Payment starts only when the result equals AliService.Result_success; any other
				// result shows the server's message.
				if (proOrderResult.getResult().equals(AliService.Result_success)) {
					// Payment takes the product name and cash price from the server reply but the
					// description from the local product, and it posts its outcome back to
					// mHandler.
					new Pay(SureOrderActivity.this, mHandler,proOrderResult.getProName(), mSelfServiceResultItem.getProdIntr(), proOrderResult.getCashPrice(), proOrderResult)
							.pay();
				} else {
					ToastFactory.showToast(SureOrderActivity.this, proOrderResult.getMessage());
				}
				break;
			/**
			 * 阿里充值返回
			 */
			case 11001:
				// msg.obj carries the raw payment result string, which PayResult splits into
				// status and result info.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				Intent intent = new Intent();
				// The refresh flag and the target screen are set for every status, so the order
				// list opens after success, pending and failure alike.
				intent.putExtra("key_refresh", true);

				// "9000" shows success, "8000" shows a pending message, and anything else, null
				// included, shows failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SureOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(SureOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 支付发生错误?
					Toast.makeText(SureOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				intent.setClass(SureOrderActivity.this, MyOrderFragmentActivity_.class);
				intent.putExtra("key_is_from_order_list", false);
				startActivity(intent);
				// Finishing removes this screen, so pressing back from the order list does not
				// return to the confirmed order.
				SureOrderActivity.this.finish();
				break;
			}
		}
	};
}
