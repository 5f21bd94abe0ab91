/*
 * Shows one product passed in the data extra and lets the user pick a quantity before buying.
 * onCreate binds views and handlers in init, and then data fills them in. data rounds the price
 * and writes it back into the product object, which bt_pay later hands to ProBuyActivity along
 * with the quantity text. Buying needs login info on the application's user object; without it the
 * button text changes and a tap only shows a toast.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.parent.video.ProOrderData;

/**
 * 项目的选择
 */
public class ProOrderActivity extends Activity implements View.OnClickListener {
	private Button bt_pay;
	private TextView tv_pro_name;
	private TextView tv_money;
	private ProOrderData data;
	private ImageView iv_icon;
	private DisplayImageOptions options;
	private EditText et_count;
	private Button button_reduction;
	private Button button_add;
	private RelativeLayout relativeLayoutCount;
	private ActionBar action_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_order);
		init();
		data();
	}

	public void init() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.message_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.message_avatar) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(200)) // 淡入
				.build();// 构建完成
		relativeLayoutCount = (RelativeLayout) findViewById(R.id.relativeLayout_count);
		tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		button_reduction = (Button) findViewById(R.id.button_reduction1);
		button_add = (Button) findViewById(R.id.button_add1);

		button_add.setOnClickListener(this);
		button_reduction.setOnClickListener(this);
		et_count = (EditText) findViewById(R.id.et_count);
		// The quantity starts at 1, the lowest value the minus button allows.
		et_count.setText("1");
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
		action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}
		});
		action_bar.setTitle("确认商品");
	}

	public void data() {
		MyApplication application = (MyApplication) getApplication();
		// Only relabels the button. The login check is repeated on each tap in onClick.
		if (application.getUser_2().getLoginInfo() == null) {
			bt_pay.setText("请先添加孩子信息");
		}
		// The data extra is required, because the calls below dereference it directly.
		data = (ProOrderData) getIntent().getSerializableExtra("data");
		tv_pro_name.setText(data.getProdName());
		// Products whose name contains 成长档案 are forced to ifBBC 1. Any ifBBC 1 product hides the
		// quantity row, so it is bought with the default count of 1.
		if (data.getProdName().contains("成长档案")) {
			relativeLayoutCount.setVisibility(View.GONE);
			data.setIfBBC(1);
		}
		if (data.getIfBBC() == 1) {
			relativeLayoutCount.setVisibility(View.GONE);
		}
		double moneyD = data.getCashPrice();
		// new BigDecimal(double) keeps the exact binary value before rounding half up to 2 places.
		// For example, 9.999 becomes 10.0, and the text shows 10.0元 because double drops trailing
		// zeros.
		BigDecimal bg = new BigDecimal(moneyD);
		double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		data.setCashPrice(f1);
		tv_money.setText(f1 + "元");
		if (iv_icon != null) {
			// 设置图片与当前手机相适配
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The cast requires the image's parent to be a LinearLayout. The image is sized to the
			// full screen width and one third of the screen height.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
			param.height = dm.heightPixels / 3;
			param.width = dm.widthPixels;
			iv_icon.setLayoutParams(param);
			ImageLoader.getInstance().displayImage(data.getOrigPicture(), iv_icon, options);

		}

	}


   
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			MyApplication application = (MyApplication) getApplication();
			if (application.getUser_2().getLoginInfo() != null) {
				Intent i = new Intent();
				i.setClass(ProOrderActivity.this, ProBuyActivity.class);
				// count is the field's text unparsed, so the next screen receives it as typed.
				// finish() then removes this screen, so going back skips it.
				i.putExtra("data", data);
				i.putExtra("isFormPhoto", false);
				i.putExtra("count", et_count.getText().toString());
				startActivity(i);
				this.finish();
			} else {
				if (ProOrderActivity.this != null) {
					Toast.makeText(ProOrderActivity.this, "请先绑定小孩", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.button_add1:
			// A non-number resets the field to 1 and leaves count1 at 0, so no increment follows.
			// A parsed value of 0 or less is also left unchanged. Example: 3 becomes 4.
			Integer count1 = 0;

			try {
				count1 = Integer.parseInt(et_count.getText().toString());
			} catch (Exception e) {
				ToastFactory.showToast(this, "输入格式错误");
				et_count.setText("1");
			}
			if (count1 > 0) {
				et_count.setText("" + ++count1);
			}

			break;
		case R.id.button_reduction1:
			Integer count = 0;

			try {
				count = Integer.parseInt(et_count.getText().toString());
			} catch (Exception e) {
				ToastFactory.showToast(this, "输入格式错误");
				et_count.setText("1");
			}
			// Only values above 1 go down, so the button never goes below 1: 2 becomes 1, and 1
			// stays.
			if (count > 1) {
				et_count.setText("" + --count);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pro_order, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	

}
