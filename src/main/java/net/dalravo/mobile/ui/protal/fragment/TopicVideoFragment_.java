/*
 * Connects TopicVideoFragment to its host and its layout. Before the parent's onCreate runs, it
 * sets application, jacksons and serviceProvider from the activity. In onViewCreated it binds the
 * video widgets, such as mPlayVideoLayout and mVideoIcon, along with the recording, picture,
 * description and recipient widgets. The view comes from the parent's onCreateView, with
 * R.layout.teacher_look inflated as a fallback, and is kept in contentView_ so the id lookups have
 * a root to search. After binding, afterSetContentView_ is called on the Jacksons and service
 * provider instances, and builder() creates the fragment with an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicVideoFragment_
    extends TopicVideoFragment
{

    /**
     * Holds the view from onCreateView. While it is null, every findViewById call returns null and
     * so every bound field would be null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injected fields are set first so the parent's onCreate can use them. getActivity()
        // is dereferenced, so this needs an attached fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    private void afterSetContentView_() {
        // Each cast must match the widget type declared for that id in the inflated layout. For
        // example, play_video_layout has to be a RelativeLayout, or the cast throws
        // ClassCastException. A missing id just leaves the field null.
        mVideoInfoLayout = ((LinearLayout) findViewById(R.id.video_info_layout));
        mPlayVideoLayout = ((RelativeLayout) findViewById(R.id.play_video_layout));
        mAddVideoLayout = ((LinearLayout) findViewById(R.id.add_video_layout));
        mVideoIcon = ((ImageView) findViewById(R.id.video_icon));
        mWonderfulVideoLayout = ((LinearLayout) findViewById(R.id.wonderful_video_layout));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mLeftView = findViewById(R.id.record_time_left_view);
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        root = findViewById(R.id.root);
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when it supplies one. teacher_look is inflated without attaching
        // it, because the framework adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so that method sees the widget fields before they
        // are bound.
        afterSetContentView_();
    }

    /**
     * Looks only inside contentView_, not the activity, so it returns null before onCreateView has
     * run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicVideoFragment_.FragmentBuilder_ builder() {
        return new TopicVideoFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // Nothing in this builder fills the Bundle, so the arguments set in build() are empty.
            args_ = new Bundle();
        }

        public TopicVideoFragment build() {
            // The declared return type is the parent class, but the object is this subclass, so
            // the lifecycle overrides above still run.
            TopicVideoFragment_ fragment_ = new TopicVideoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
