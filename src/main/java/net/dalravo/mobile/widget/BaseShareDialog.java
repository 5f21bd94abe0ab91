/*
 * Base for full-screen dialogs. The constructor applies the FullScreenDialog theme and then calls
 * the subclass's onCreate, so subclasses build their content during construction, before any
 * subclass field initializers have run. The setContentView overloads set the content,
 * outside-touch cancelling and window size in one call.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.obdevex.parent.R;

public abstract class BaseShareDialog extends Dialog {

	public BaseShareDialog(Context context) {
		super(context, R.style.FullScreenDialog);
		onCreate();
	}
		
	public abstract void onCreate();


	public void setContentView(int layoutResID, int layoutWidth, int layoutHeight) {
		setContentView(layoutResID, layoutWidth, layoutHeight, true);
	}
	
	public void setContentView(int layoutResID, int layoutWidth, int layoutHeight, boolean cancel) {
		setCanceledOnTouchOutside(cancel);
		setContentView(layoutResID);
		// The window size is applied after the content is set; the values can be pixel sizes or
		// layout constants such as MATCH_PARENT.
		getWindow().setLayout(layoutWidth, layoutHeight);
	}
	
	public void setContentView(View layoutView, int layoutWidth, int layoutHeight) {
		setContentView(layoutView, layoutWidth, layoutHeight, true);
	}
	
	public void setContentView(View layoutView, int layoutWidth, int layoutHeight, boolean cancel) {
		setCanceledOnTouchOutside(cancel);
		setContentView(layoutView);
		getWindow().setLayout(layoutWidth, layoutHeight);
	}
	
	protected void setAnimations(int anumStyleResID) {
		getWindow().setWindowAnimations(anumStyleResID);
	}
	
	protected void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}
	
}
