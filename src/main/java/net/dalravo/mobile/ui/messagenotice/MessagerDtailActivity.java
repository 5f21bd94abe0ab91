/*
 * Shows one messager's profile. On creation it binds the views and wires the back action and the
 * phone click, then asks ApiService for the detail with mHandler as the callback. The handler
 * passes the JSON to parseMessagerDetail, which on ErrorCode 0 hands four fields to
 * displayMessager and otherwise shows ErrorInfo in a toast. mPhoneNum links the display to the
 * click listener.
 */
package net.dalravo.mobile.ui.messagenotice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.protal.fragment.SendMessageFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagerDtailActivity extends Activity{
	private ActionBar mActionBar;
	private ImageView iv_messagerlogo;
	private TextView tv_messagercareer;
	private TextView tv_messagerphonenum;

	/**
	 * Stays null until displayMessager accepts a valid number, so tapping the phone text does
	 * nothing before that.
	 */
	private String mPhoneNum;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {				
				// The JSON text is read from the message bundle under the NetworkResult.data key;
				// other what codes are ignored.
				case 4:
					parseMessagerDetail(msg.getData()
							.getString(NetworkResult.data));
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagerdtailactivity);
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        init();
	}
	public  void init(){
		iv_messagerlogo = (ImageView)findViewById(R.id.iv_messagerlogo_messagerdetailactivity);
		tv_messagercareer = (TextView)findViewById(R.id.tv_messager_career_messagerdetailactivity);
		tv_messagerphonenum = (TextView)findViewById(R.id.tv_messager_phone_messagerdetailactivity);
		
		tv_messagerphonenum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(mPhoneNum != null){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ mPhoneNum));
					startActivity(intent);	
				}
				
			}
		});
		
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this, R.drawable.tab_back) {
			@Override
			public void performAction(View view) {
				super.performAction(view);
				finish();
			}
		});
        	getMessagerDetail();
	}
	
	public void getMessagerDetail(){
		// The id comes from a static field of SendMessageFragment, so whatever it holds at this
		// moment decides which messager is loaded.
		String messagerid = SendMessageFragment.MESSAGERID;
		ApiService.GetMessagerDetail(messagerid, mHandler, -1);
	}
	public void displayMessager(String logo,String career,String name,String phone){
		// 画像表示
		ImageLoader.getInstance().displayImage(logo, iv_messagerlogo,ImageViewOptions.getPersonPicOptions());
									
		mActionBar.setTitle(career + " " + name + "  的资料");
		tv_messagercareer.setText(career + name);
		// A null or non-matching number shows the fallback text and leaves mPhoneNum unchanged.
		if(phone!=null && isCellphone(phone)){
			tv_messagerphonenum.setText(phone);
			mPhoneNum = phone;
		}else{
			tv_messagerphonenum.setText("暂无联系手机");
		}
	}
	public boolean isCellphone(String phone) {   
		
	    // matches() needs the whole string to fit: 11 digits, a 1, then 3, 5, 7 or 8; e.g.
	    // "13812345678" passes, while "12812345678" and "+8613812345678" fail.
	    String strPattern = "[1][3578]\\d{9}";   
	   
	    Pattern p = Pattern.compile(strPattern);   
	   
	    Matcher m = p.matcher(phone);
	   
	    return m.matches();   
	   
	}
	public void parseMessagerDetail(String detail){
		try {
			JSONObject json = new JSONObject(detail);
			if(json.getInt("ErrorCode") == 0){
				JSONObject object = json.getJSONObject("data");
				// getString throws JSONException when any of the four keys is missing, so one
				// absent field skips the whole display.
				displayMessager(object.getString("logo"),object.getString("jobname"),object.getString("uname"),object.getString("mobile"));
			}else{
				Toast.makeText(this, json.getString("ErrorInfo"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Malformed JSON only prints a stack trace, and the views keep their layout defaults.
			e.printStackTrace();
		}
	}

}
