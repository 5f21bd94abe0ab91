/*
 * Dialog that shows the given strings on a wheel and reports the chosen one. mRelation and mCode
 * hold the current selection: they start at the first entry and index 0, and the wheel's change
 * listener updates them. Tapping OK passes both to the listener and closes the dialog. Tapping
 * cancel or the outer layout only closes it. setOnRelationShipListener must be called before OK is
 * tapped.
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

public class ClassDialog extends Dialog implements View.OnClickListener{
	
	private LinearLayout ll_dialog;
	private WheelView ww_relationship;
	private TextView tv_cancel,tv_ok;
	private Context mContext;
	/**
	 * Stays empty only until initView replaces it with the first array entry.
	 */
	private String mRelation="";
	private int mCode=0;
	private String[] relationarray;
	private OnRelationshipListener mOnrelationShipListener;
	
	/**
	 * The array must have at least one entry, because initView reads index 0.
	 */
	public ClassDialog(Context context,String[] relationship){
		super(context,R.style.quick_option_dialog);
		mContext = context;
		relationarray=relationship;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relationship);
	    initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_relationshipdialog_ok:
			// If the wheel was never moved, this reports the first entry with code 0.
			mOnrelationShipListener.getRelationCode(mRelation, mCode);
			dismiss();
			break;
		case R.id.tv_relationshipdialog_cancel:
		// A tap on the layout ll_relationshipdialog closes the dialog the same way cancel does,
		// with no callback.
		case R.id.ll_relationshipdialog:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void setOnRelationShipListener(OnRelationshipListener relationshiplistener){
		mOnrelationShipListener = relationshiplistener;
	}

	/** 
     * 初始化布局，事件
     * */
	public void initView(){
		
		mRelation=relationarray[0];
		tv_cancel = (TextView) findViewById(R.id.tv_relationshipdialog_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_relationshipdialog_ok);
		ll_dialog= (LinearLayout) findViewById(R.id.ll_relationshipdialog);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ll_dialog.setOnClickListener(this);
		ww_relationship = (WheelView) findViewById(R.id.ww_relationshipdialog);
		ArrayWheelAdapter<String> adaptor = 
				new ArrayWheelAdapter<String>(mContext, relationarray);
		ww_relationship.setViewAdapter(adaptor);
		ww_relationship.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes the array. For example, scrolling to the third item sets mCode
				// to 2 and mRelation to relationarray[2].
				mCode = newValue;
				mRelation = relationarray[newValue];
			}
		});
	}
	/** 
     * 数据回传接口
     * */
	public interface OnRelationshipListener{
		void getRelationCode(String mRelation,int mClassCode);
	}
	

}
