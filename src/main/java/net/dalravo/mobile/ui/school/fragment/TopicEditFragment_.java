/*
 * Wires up TopicEditFragment. It injects the application, jacksons and service provider before the
 * superclass onCreate, supplies R.layout.table_edit when the superclass returns no view, and binds
 * the view fields in onViewCreated. Its findViewById searches only the stored content view, so it
 * returns null before onCreateView has run. Instances are made through builder(), which attaches
 * an arguments Bundle.
 */
package net.dalravo.mobile.ui.school.fragment;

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
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicEditFragment_
    extends TopicEditFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so the injected fields are already set when the superclass's
     * onCreate uses them.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated, after contentView_ is set. A missing id leaves its field null,
     * and a view of a different type throws ClassCastException on its cast. The bean callbacks run
     * last, after all views are bound.
     */
    private void afterSetContentView_() {
        mViewEvaluateNumberLimit = findViewById(R.id.view_evaluate_number_limit);
        mTopicKindText = ((TextView) findViewById(R.id.topic_kind_text));
        mTopicNameText = ((EditText) findViewById(R.id.topic_name_edittext));
        mViewEvaluateValue = findViewById(R.id.view_evaluate_value);
        mTopicTimeText = ((TextView) findViewById(R.id.topic_time_text));
        mTextLimitText = ((TextView) findViewById(R.id.text_limit_text));
        mAddEvaluatePrjectImage = ((ImageView) findViewById(R.id.evaluate_project_add_image));
        mGiveToText = ((TextView) findViewById(R.id.give_to_text));
        mEvaluateNumLimitLayout = ((LinearLayout) findViewById(R.id.evaluate_number_limit_layout));
        mFitGradeLayout = ((LinearLayout) findViewById(R.id.fit_grade_layout));
        mViewPictureLimit = findViewById(R.id.view_picture_limit);
        mGiveToLayout = ((LinearLayout) findViewById(R.id.give_to_layout));
        mFitGradeText = ((TextView) findViewById(R.id.fit_grade_text));
        mTopicKindLayout = ((LinearLayout) findViewById(R.id.topic_kind_layout));
        mValueListview = ((MyListView) findViewById(R.id.send_student_listview));
        mEvaluateValueText = ((TextView) findViewById(R.id.evaluate_value_text));
        mEvaluateLayout = ((LinearLayout) findViewById(R.id.evaluate_project_layout));
        mTopicTimeLayout = ((LinearLayout) findViewById(R.id.topic_time_layout));
        mEvaluateValueLayout = ((LinearLayout) findViewById(R.id.evaluate_value_layout));
        mPictureLimitText = ((TextView) findViewById(R.id.picture_limit_text));
        mTopicDesText = ((EditText) findViewById(R.id.topic_des_edittext));
        mAddEvaluateProgect = ((EditText) findViewById(R.id.evaluate_project_add_edit));
        mViewEvaluateProgect = findViewById(R.id.view_evaluate_project);
        mEvaluateNumLimitText = ((TextView) findViewById(R.id.evaluate_number_limit_text));
        mPictureLimitLayout = ((LinearLayout) findViewById(R.id.picture_limit_layout));
        mTextLimitLayout = ((LinearLayout) findViewById(R.id.text_limit_layout));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the view. The fallback inflates without
        // attaching, because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.table_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Lookups are scoped to this fragment's own view, not the activity's.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_.findViewById(id);
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * No builder method adds entries, so build always attaches an empty Bundle. Repeated build
         * calls on one builder share this same Bundle object.
         */
        private Bundle args_ = new Bundle();

        /**
         * Private, so builder() is the only way to get an instance.
         */
        private FragmentBuilder_() {
        }

        public TopicEditFragment build() {
            TopicEditFragment_ fragment_ = new TopicEditFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
