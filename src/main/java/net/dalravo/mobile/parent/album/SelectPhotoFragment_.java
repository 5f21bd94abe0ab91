/*
 * Builds on SelectPhotoFragment by filling in its dependencies and child views at fixed points in
 * the fragment lifecycle. onCreate sets the application and service provider before the superclass
 * runs. onCreateView keeps the root view the superclass inflates. onViewCreated then looks up
 * every child view from that root and notifies the service provider. Instances come from the
 * static builder, which attaches an empty argument bundle.
 */
package net.dalravo.mobile.parent.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectPhotoFragment_
  extends SelectPhotoFragment
{
  /**
   * Root view returned by the superclass's onCreateView; every lookup in findViewById goes through
   * it.
   */
  private View contentView_;
  
  /**
   * Runs before super.onCreate, so application and serviceProvider are already set when the
   * superclass's onCreate uses them.
   */
  private void init_(Bundle savedInstanceState) {
    this.application = ((MyApplication)getActivity().getApplication());
    this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
  }
  
  /**
   * Must run only after contentView_ is stored, because every lookup below goes through
   * findViewById. Called from onViewCreated, it is the first point where that holds.
   */
  private void afterSetContentView_()
  {
    this.refreshTextView = ((TextView)findViewById(R.id.select_photo_album_refresh_error));
    this.loadLayout = ((LinearLayout)findViewById(R.id.select_photo_album_load_linela));
    this.mRefreshView = ((PullToRefreshScrollView)findViewById(R.id.select_photo_album_listview_refreshview));
    this.refreshLayout = ((LinearLayout)findViewById(R.id.select_photo_album_refresh_layout));
    this.progressBar = ((ProgressBar)findViewById(R.id.select_photo_album_pb_loading));
    this.mListView = ((MyListView)findViewById(R.id.select_photo_album_listview));
    this.refreshImageview = ((ImageView)findViewById(R.id.select_photo_album_refresh_imageview));
    this.progressBar = ((ProgressBar)findViewById(R.id.pb_loading));
    this.root = findViewById(R.id.root);
    ((MyServiceProvider_)this.serviceProvider).afterSetContentView_();
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  /**
   * Searches only the fragment's own root and returns null until onCreateView has run. Lookups
   * made earlier in the lifecycle therefore give null rather than a view.
   */
  public View findViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return this.contentView_;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    afterSetContentView_();
  }
  
  /**
   * Each build() creates a new fragment that shares this builder's Bundle as its arguments.
   */
  public static class FragmentBuilder_
  {
    private Bundle args_ = new Bundle();
    
    private FragmentBuilder_() {}
    
    public SelectPhotoFragment build() {
      SelectPhotoFragment_ fragment_ = new SelectPhotoFragment_();
      fragment_.setArguments(this.args_);
      return fragment_;
    }
  }
}
