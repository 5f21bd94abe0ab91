/*
 * Adds view binding and helper setup to UploadVideoListFragment through three lifecycle hooks that
 * must run in order. onCreate first fills the application, jacksons and serviceProvider fields
 * from the hosting activity. onCreateView then keeps the root view, inflating upload_list when the
 * superclass returns none. onViewCreated then binds every view field by searching that root. The
 * nested builder is the way to get an instance with an arguments bundle set.
 */
package net.dalravo.mobile.uploadvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class UploadVideoListFragment_
  extends UploadVideoListFragment
{
  /**
   * Root view kept from onCreateView; findViewById searches only inside it, so lookups return null
   * until onCreateView has run.
   */
  private View contentView_;
  
  /**
   * Needs getActivity() to be non-null, which holds when it is called from onCreate; the
   * savedInstanceState argument is not read.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.application = ((MyApplication)getActivity().getApplication());
    this.application = ((MyApplication)getActivity().getApplication());
    this.application = ((MyApplication)getActivity().getApplication());
    this.jacksons = Jacksons_.getInstance_(getActivity());
    this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    this.jacksons = Jacksons_.getInstance_(getActivity());
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate so that the superclass's onCreate can already use the
    // application, jacksons and serviceProvider fields.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
  }
  
  private void afterSetContentView_()
  {
    // Each lookup goes through this class's findViewById, so it depends on contentView_ being set;
    // an id absent from the layout leaves its field null, and a view of another type makes the
    // cast throw.
    this.mSendStudentListview = ((MyListView)findViewById(R.id.send_student_listview));
    this.mRecordTime = ((TextView)findViewById(R.id.record_info_time_text));
    this.progressBar = ((ProgressBar)findViewById(R.id.pb_loading));
    this.mRecordLayout = ((LinearLayout)findViewById(R.id.record_layout));
    this.mStudentNameText = ((TextView)findViewById(R.id.send_name_text));
    this.mGridView = ((MyGridView)findViewById(R.id.teacher_look_gridview));
    this.mRecordInfoLayout = ((LinearLayout)findViewById(R.id.record_info_layout));
    this.mRecordTimeLayout = ((LinearLayout)findViewById(R.id.record_time_layout));
    this.mDesEdit = ((EditText)findViewById(R.id.des_edittext));
    this.mDeleteRecordImage = ((ImageView)findViewById(R.id.record_info_delete_iamge));
    this.mDesCount = ((TextView)findViewById(R.id.des_count));
    this.mRecordTipLayout = ((LinearLayout)findViewById(R.id.record_tip_layout));
    this.mPictureLayout = ((LinearLayout)findViewById(R.id.add_picture_layout));
    this.mRecordTimeText = ((TextView)findViewById(R.id.record_time_text));
    this.mRecordImageview = ((ImageView)findViewById(R.id.record_press_imageview));
    this.mRightView = findViewById(R.id.record_time_rigth_view);
    this.mPlayAideoLayout = ((LinearLayout)findViewById(R.id.playe_aideo_layout));
    this.mRecordTipText = ((TextView)findViewById(R.id.record_tip_text));
    this.mAddPictureTipText = ((TextView)findViewById(R.id.add_picture_tip));
    this.mDesLayout = ((LinearLayout)findViewById(R.id.des_layout));
    this.mVoiceImageview = ((ImageView)findViewById(R.id.voice_imagview));
    this.mAideoAnimaImage = ((ImageView)findViewById(R.id.aideo_ani_image));
    this.mVoiceLayout = ((LinearLayout)findViewById(R.id.voice_layout));
    this.mLeftView = findViewById(R.id.record_time_left_view);
    this.root = findViewById(R.id.root);
    this.mSendToStuLayout = ((LinearLayout)findViewById(R.id.send_to_stu));
    this.mStudentSelectTipText = ((TextView)findViewById(R.id.send_name_tipc_text));
    ((Jacksons_)this.jacksons).afterSetContentView_();
    ((MyServiceProvider_)this.serviceProvider).afterSetContentView_();
    ((MyServiceProvider_)this.serviceProvider).afterSetContentView_();
    ((MyServiceProvider_)this.serviceProvider).afterSetContentView_();
    ((Jacksons_)this.jacksons).afterSetContentView_();
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view supplied by the superclass takes priority; only when it returns null is upload_list
    // inflated, with attachToRoot false because the fragment manager attaches the returned view
    // itself.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.upload_list, container, false);
    }
    return this.contentView_;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    // Binding happens after super.onViewCreated returns, so superclass code running inside
    // onViewCreated still sees the view fields unset.
    super.onViewCreated(view, savedInstanceState);
    afterSetContentView_();
  }
  
  /**
   * Overrides the lookup used by afterSetContentView_ to search the fragment's own root view,
   * returning null before that root exists.
   */
  public View findViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  public static class FragmentBuilder_
  {
    /**
     * Never filled by the builder, so build() always hands the fragment an empty arguments bundle.
     */
    private Bundle args_ = new Bundle();
    
    private FragmentBuilder_() {}
    
    /**
     * Returns the configured instance typed as the base fragment class.
     */
    public UploadVideoListFragment build()
    {
      UploadVideoListFragment_ fragment_ = new UploadVideoListFragment_();
      fragment_.setArguments(this.args_);
      return fragment_;
    }
  }
}
