/*
 * Subclass of MypointsFragment that supplies its dependencies and views before the parent code
 * uses them. onCreate injects the application and service provider before super.onCreate.
 * onCreateView inflates layout_mypoint_new when the parent returns no view and keeps the result in
 * contentView_. onViewCreated then binds each view field by id through the overriding
 * findViewById, which searches only contentView_. FragmentBuilder_ creates an instance carrying
 * its argument Bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class MypointsFragment_
    extends MypointsFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees application and
     * serviceProvider set; getActivity() must be non-null at this point.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mListView = ((MyListView) findViewById(R.id.mypoint_listview));
        mProgressBarLinela = ((LinearLayout) findViewById(R.id.point_load_linela));
        mClassIdIsNullLayout = ((LinearLayout) findViewById(R.id.point_no_layout));
        year_tv = ((TextView) findViewById(R.id.year_));
        point_btn = ((Button) findViewById(R.id.point_btn));
        mNoContentRefreshImageView = ((ImageView) findViewById(R.id.point_refresh_imageview));
        mSeekBar = ((SeekBar) findViewById(R.id.seekbar_point));
        mNoContentRefershLayout = ((LinearLayout) findViewById(R.id.point_refresh_layout));
        mProgressBar = ((ProgressBar) findViewById(R.id.point_loading));
        defectPoint = ((TextView) findViewById(R.id.defective_point));
        mOnContentLinela = ((LinearLayout) findViewById(R.id.point_nocontent_linela));
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.point_listview_refreshview));
        grade = ((TextView) findViewById(R.id.grade));
        point_num = ((TextView) findViewById(R.id.point_num));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only a null result falls back to
        // inflating the layout, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_mypoint_new, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first and the view fields are bound afterward, so they are still unset during
        // the parent's onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView has stored a view, lookups return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static MypointsFragment_.FragmentBuilder_ builder() {
        return new MypointsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The declared return type is the parent class; callers get a MypointsFragment_ holding
         * the builder's Bundle, which stays empty because no method adds to it.
         */
        public MypointsFragment build() {
            MypointsFragment_ fragment_ = new MypointsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
