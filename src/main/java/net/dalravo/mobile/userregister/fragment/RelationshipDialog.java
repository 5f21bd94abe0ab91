/*
 * Shows a wheel picker of five family relations and reports the chosen entry. A changing listener
 * keeps the picked text and its index in mRelation and mCode. OK passes both to the registered
 * listener and closes the dialog; cancel or a tap on the outer layout only closes it.
 */
package net.dalravo.mobile.userregister.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.wheelview.wheel.widget.OnWheelChangedListener;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

public class RelationshipDialog extends Dialog implements
		android.view.View.OnClickListener {

	private WheelView ww_relationship;
	private TextView tv_cancel;
	private TextView tv_ok;
	private LinearLayout ll_dialog;

	private Context mContext;
	private OnRelationshipListener mOnrelationShipListener;

	/**
	 * Default values are entry 0 of relationarray; they stay in use if the wheel is never turned.
	 */
	private String mRelation = "爷爷";
	/**
	 * Index into relationarray of the current wheel position.
	 */
	private int mCode = 0;
	
	private String[] relationarray = {
			"爷爷", "奶奶", "爸爸", "妈妈","其他亲戚"
	};

	public RelationshipDialog(Context context) {
		super(context, R.style.quick_option_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relationship);
		initView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_relationshipdialog:
		case R.id.tv_relationshipdialog_cancel:
			dismiss();
			break;
		case R.id.tv_relationshipdialog_ok:
			// The listener must be set through setOnRelationShipListener before OK is tapped, or
			// this call fails on null.
			mOnrelationShipListener.getRelationCode(mRelation, mCode);
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnRelationshipListener {
		public void getRelationCode(String relationship, int code);
	}

	public void setOnRelationShipListener(
			OnRelationshipListener onrelationshiplistener) {
		this.mOnrelationShipListener = onrelationshiplistener;
	}

	public void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_relationshipdialog_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_relationshipdialog_ok);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_relationshipdialog);

		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ll_dialog.setOnClickListener(this);
		ww_relationship = (WheelView) findViewById(R.id.ww_relationshipdialog);
		ArrayWheelAdapter<String> adaptor = new ArrayWheelAdapter<String>(mContext,relationarray);			
		ww_relationship.setViewAdapter(adaptor);	
		
		OnWheelChangedListener listener = new OnWheelChangedListener() {			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, so mCode and mRelation always refer to the same
				// array entry.
				mCode = newValue;
				mRelation = relationarray[newValue]; 
			}
		};
		ww_relationship.addChangingListener(listener);
	}
}
