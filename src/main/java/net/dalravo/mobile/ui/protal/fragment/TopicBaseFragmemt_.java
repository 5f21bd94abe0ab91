/*
 * Subclass of TopicBaseFragmemt that supplies its collaborators and views. onCreate first sets the
 * application, the service provider and the Jacksons helper, then calls the parent. onCreateView
 * uses the parent's view or falls back to teacher_look. onViewCreated then binds the voice
 * recording, playback, description, picture grid and student list views. After all views are
 * bound, each helper's afterSetContentView_ hook runs.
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

public final class TopicBaseFragmemt_
    extends TopicBaseFragmemt
{

    private View contentView_;

    /**
     * Fields are set before super.onCreate so the parent's onCreate can use application,
     * serviceProvider and jacksons; each getInstance_ takes the current activity, so the fragment
     * must already be attached.
     */
    private void init_(Bundle savedInstanceState) {
        this.application = ((MyApplication) getActivity().getApplication());
        this.application = ((MyApplication) getActivity().getApplication());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        this.jacksons = Jacksons_.getInstance_(getActivity());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated once contentView_ holds the layout. It covers the recording views
     * (press image, tip, time text and the left and right time views), the recorded-clip row with
     * its delete image, the description editor and counter, the picture grid and tip, and the
     * recipient list and name texts. Any id missing from the layout leaves that field null.
     */
    private void afterSetContentView_() {
        this.mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        this.mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        this.mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        this.mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        this.mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        this.mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        this.mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        this.mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        this.mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        this.mDesCount = ((TextView) findViewById(R.id.des_count));
        this.mRightView = findViewById(R.id.record_time_rigth_view);
        this.mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        this.mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        this.mLeftView = findViewById(R.id.record_time_left_view);
        this.mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        this.mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        this.mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        this.mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        this.mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        this.mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        this.mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        this.mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        this.mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        this.mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        this.mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        this.root = findViewById(R.id.root);
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
        ((Jacksons_) this.jacksons).afterSetContentView_();
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    }

    /**
     * The parent's view is used when present; only a null result inflates teacher_look, and
     * attachToRoot is false so the fragment manager attaches the view to container.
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
     * Resolves ids against this fragment's root only, and returns null before onCreateView has
     * run.
     */
    public View findViewById(int id) {
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    public static TopicBaseFragmemt_ .FragmentBuilder_ builder() {
        return new TopicBaseFragmemt_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            this.args_ = new Bundle();
        }

        /**
         * Hands back the subclass typed as TopicBaseFragmemt, with an empty argument Bundle
         * already attached.
         */
        public TopicBaseFragmemt build() {
            TopicBaseFragmemt_ fragment_ = new TopicBaseFragmemt_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }

    }
}
