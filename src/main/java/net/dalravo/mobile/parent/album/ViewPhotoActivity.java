/*
 * Hosts a ViewPhotoFragement under an action bar. The launching intent's extras are passed to the
 * fragment as its arguments. On each create it shows a short hint toast.
 */
package net.dalravo.mobile.parent.album;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;

public class ViewPhotoActivity
  extends BaseFragmentActivity
{
  private ViewPhotoFragement fragment_;
  private ActionBar mActionBar;
  
  public ActionBar getmActionBar()
  {
    return this.mActionBar;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Sets application before super.onCreate so the base activity can use it during its own
    // onCreate.
    this.application = ((MyApplication)getApplication());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.actionbar_layout);
    this.mActionBar = getMyActionBar();
    afterViews();
  }
  
  protected void afterViews()
  {
    FragmentManager fm = getSupportFragmentManager();
    // After the activity is recreated, the FragmentManager restores the old fragment. Adding only
    // when the container is empty avoids stacking a duplicate.
    if (fm.findFragmentById(R.id.content) == null)
    {
      this.fragment_ = new ViewPhotoFragement();
      this.fragment_.setArguments(getIntent().getExtras());
      fm.beginTransaction().add(R.id.content, this.fragment_).commit();
    }
    addBackAction();
    // 0 is Toast.LENGTH_SHORT.
    Toast.makeText(this, "长按保存图片", 0).show();
  }
  
  public void setmActionBar(ActionBar mActionBar)
  {
    this.mActionBar = mActionBar;
  }
}
