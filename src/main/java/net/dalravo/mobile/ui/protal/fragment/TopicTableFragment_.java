/*
 * Fills in the dependencies and widget fields that TopicTableFragment declares, and hooks them
 * into the fragment lifecycle. onCreate sets application, serviceProvider and jacksons from the
 * host activity before the parent's onCreate runs. onCreateView keeps the view the parent returns,
 * or inflates R.layout.teacher_look when it returns null, and stores it in contentView_.
 * onViewCreated then looks up each widget by id inside that stored view, and afterwards calls
 * afterSetContentView_ on the service provider and Jacksons instances. builder() returns a
 * FragmentBuilder_ that creates the fragment with an empty arguments Bundle.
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

public final class TopicTableFragment_
    extends TopicTableFragment
{

    /**
     * Root view returned from onCreateView. It stays null until then, and findViewById returns
     * null for any id while it is.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the parent's onCreate already finds the injected
        // fields set. It dereferences getActivity(), so the fragment must be attached by this
        // point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    private void afterSetContentView_() {
        // Each lookup goes through this class's findViewById, so it searches only contentView_. An
        // id absent from the inflated layout leaves the field null, and a view of another type
        // throws ClassCastException.
        mMassessmentContentListview = ((MyListView) findViewById(R.id.assessment_content_listview));
        mMassessmentContentLayout = ((LinearLayout) findViewById(R.id.assessment_content_layout));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        root = findViewById(R.id.root);
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mRightView = findViewById(R.id.record_time_rigth_view);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mLeftView = findViewById(R.id.record_time_left_view);
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView is asked first, and teacher_look is inflated only when it
        // returns null. attachToRoot is false because the framework attaches the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, so the parent's own onViewCreated runs while
        // the widget fields are still unbound and must not rely on them.
        afterSetContentView_();
    }

    /**
     * Searches this fragment's view rather than the activity's, which is why the lookups in
     * afterSetContentView_ only work once onCreateView has stored a view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicTableFragment_.FragmentBuilder_ builder() {
        return new TopicTableFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // Starts empty, and no method here adds to it, so build() always hands the new
            // fragment an empty arguments Bundle.
            args_ = new Bundle();
        }

        public TopicTableFragment build() {
            TopicTableFragment_ fragment_ = new TopicTableFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
