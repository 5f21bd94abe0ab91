/*
 * Subclass of TopicImageAndWordFragment that supplies its collaborators and views. onCreate first
 * assigns the application, the Jacksons helper and the service provider, then calls the parent's
 * onCreate. onCreateView keeps the parent's view, or inflates teacher_look if there is none.
 * onViewCreated binds the voice recording and playback, description, picture grid and student list
 * views from that root. It then calls each helper's afterSetContentView_ hook.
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
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicImageAndWordFragment_
    extends TopicImageAndWordFragment
{

    private View contentView_;

    /**
     * Runs ahead of super.onCreate so the parent can use jacksons, serviceProvider and application
     * during its own onCreate; getActivity() must not be null here.
     */
    private void init_(Bundle savedInstanceState) {
        this.application = ((MyApplication) getActivity().getApplication());
        this.application = ((MyApplication) getActivity().getApplication());
        this.jacksons = Jacksons_.getInstance_(getActivity());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated, so contentView_ is already set and each id is looked up in this
     * fragment's layout. Views absent from that layout leave their fields null. It binds the same
     * set of fields as the other topic fragment, including the record press image, the time labels
     * and side views, the description counter and the recipient list.
     */
    private void afterSetContentView_() {
        this.mRightView = findViewById(R.id.record_time_rigth_view);
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        this.mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        this.mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        this.mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        this.mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        this.mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        this.mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        this.mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        this.mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        this.mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        this.mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        this.mDesCount = ((TextView) findViewById(R.id.des_count));
        this.mLeftView = findViewById(R.id.record_time_left_view);
        this.mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        this.mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        this.mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        this.mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        this.mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        this.root = findViewById(R.id.root);
        this.mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        this.mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        this.mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        this.mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        this.mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        this.mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        this.mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        ((Jacksons_) this.jacksons).afterSetContentView_();
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    }

    /**
     * A non-null view from the parent is kept; otherwise teacher_look is inflated without
     * attaching, leaving attachment to the fragment manager.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return this.contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches the stored root only, returning null for every id while no view exists.
     */
    public View findViewById(int id) {
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    public static TopicImageAndWordFragment_ .FragmentBuilder_ builder() {
        return new TopicImageAndWordFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            this.args_ = new Bundle();
        }

        /**
         * Returns a new TopicImageAndWordFragment_ as its parent type, with an empty argument
         * Bundle set.
         */
        public TopicImageAndWordFragment build() {
            TopicImageAndWordFragment_ fragment_ = new TopicImageAndWordFragment_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }

    }
}
