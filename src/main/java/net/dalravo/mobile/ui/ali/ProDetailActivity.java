/*
 * Shows a product's name, description, rounded price and picture from the data extra, and leads on
 * to ordering it. init binds the views, image options and back action; data fills them, sizes the
 * picture to the screen and shows a web button when the intent carries a link. Tapping pay starts
 * ProOrderActivity with the same product and closes this screen. onResume and onPause report the
 * page to Umeng analytics.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.math.BigDecimal;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.umeng.UmengAnalytics;

/** 商品详情 */

public class ProDetailActivity extends Activity implements View.OnClickListener {
	public ImageView iv_pro_detail;
	private DisplayImageOptions options;
	private TextView tv_context, tv_money, tv_name;
	private Button bt_pay,bt_web;
	private ProOrderData data;
	private ActionBar action_bar;
	/**
	 * The same name goes to both onPageStart and onPageEnd, so the two calls pair up.
	 */
	private static final String UmengPage = "商品详情： ProDetailActivity";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_detail);
		init();
		data();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public void init() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		bt_web=(Button)findViewById(R.id.bt_web);
		iv_pro_detail = (ImageView) findViewById(R.id.iv_pro_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_context = (TextView) findViewById(R.id.tv_context);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(final View view) {
				ProDetailActivity.this.onBackPressed();
			}
		});
		action_bar.setTitle("商品详情");

	}

	public void data() {
		Intent intent = getIntent();
		data = (ProOrderData) intent.getSerializableExtra("data");
		tv_context.setText(data.getProdIntr());
		tv_name.setText(data.getProdName());
		// Rounds the price half up to two places and stores it back, so the product passed on to
		// ProOrderActivity carries the rounded price.
		double d = data.getCashPrice();
		d = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		data.setCashPrice(d);
		tv_money.setText(data.getCashPrice() + "元");
		final String summary = intent.getStringExtra("summary");
		final String previewUrl = intent.getStringExtra("PreviewUrl");
		if (!TextUtils.isEmpty(summary)) {
			// summary gives a link only when it holds "||" after at least one character; the text
			// before the first "||" is opened, e.g. "abc||def" opens "abc".
			if (summary.indexOf("||") > 0) {
				final String hlhttp = summary.substring(0,
						summary.indexOf("||"));
				bt_web.setVisibility(View.VISIBLE);
				bt_web.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ProDetailActivity.this,
								WebViewActivity.class);
						intent.putExtra("URL", hlhttp);
						startActivity(intent);
					}
				});
			}
		}
		// A preview URL wins: setting a new listener replaces the one from summary, so when both
		// are present the button opens previewUrl.
		if(!TextUtils.isEmpty(previewUrl))
		{
			bt_web.setVisibility(View.VISIBLE);
			bt_web.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ProDetailActivity.this,
							WebViewActivity.class);
					intent.putExtra("URL", previewUrl);
					startActivity(intent);
				}
			});
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast needs the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_pro_detail.getLayoutParams();
		// The picture fills the screen width and a third of its height, e.g. a 1080×1920 display
		// gives 1080×640.
		param.height = (dm.heightPixels / 3);
		param.width = dm.widthPixels;
		iv_pro_detail.setLayoutParams(param);
		ImageLoader.getInstance().displayImage(data.getOrigPicture(),
				iv_pro_detail, options);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pro_detail, menu);
		return true;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_pay: // 支付
			Intent intent = new Intent();
			intent.setClass(ProDetailActivity.this, ProOrderActivity.class);
			intent.putExtra("data", data);
			startActivity(intent);
			// Finishing here takes the detail page off the back stack, so going back from the
			// order screen skips it.
			finish();
			break;
		}

	}
}
