package net.dalravo.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import net.obdevex.parent.R;

/**
 * Shows the order detail layout and its options menu.
 */
public class OrderDetailActvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_actvity);
	}

	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {

	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.order_detail_actvity, menu);
	        // Returning true lets the inflated menu be displayed.
	        return true;
	    }

}
