/*
 * Subclass of ChildrenDetailsFragment that fills in its dependencies and view fields at fixed
 * lifecycle points. onCreate sets application and serviceProvider before the superclass's onCreate
 * runs, and onCreateView keeps the view the superclass inflates in contentView_. onViewCreated,
 * after the superclass's own handling, looks up every view field by id in that view and then lets
 * the service provider finish its setup. findViewById is redefined to search contentView_, so
 * these lookups only work once onCreateView has returned. FragmentBuilder_ gives builder().build()
 * as a way to create an instance with an arguments Bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.view.CircleImageBorderView;

public final class ChildrenDetailsFragment_
    extends ChildrenDetailsFragment
{


    private View contentView_;

    /**
     * Runs before super.onCreate so the superclass's onCreate already finds application and
     * serviceProvider set. It reads the hosting activity, so the fragment must be attached by
     * then.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication()); // 应用变量
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each lookup searches contentView_. An id missing from that layout leaves its field null
     * instead of throwing, and a cast fails only if an id names a view of another type.
     */
    private void afterSetContentView_() {
        nameEt = ((EditText) findViewById(R.id.childrendetails_name_et));
        kindergartenLayout = ((LinearLayout) findViewById(R.id.childrendetails_kindergarten_ll));
        avatarNext = ((ImageView) findViewById(R.id.childrendetails_avatar_newnext));
        sexGirlTextview = ((TextView) findViewById(R.id.childrendetails_sex_girl));
        birthdayLayout = ((LinearLayout) findViewById(R.id.childrendetails_birthday_ll));
        birthdayTv = ((TextView) findViewById(R.id.childrendetails_birthday_et));
        shuttleTv = ((TextView) findViewById(R.id.childrendetails_shuttle_et));
        otherParentLayout = ((LinearLayout) findViewById(R.id.childrendetails_otherParent_ll));
        relationshipNext = ((ImageView) findViewById(R.id.childrendetails_relationship_next));
        sexCotountLayout = ((LinearLayout) findViewById(R.id.childrendetails_sex_ll_cotount));
        shuttleLayout = ((LinearLayout) findViewById(R.id.childrendetails_shuttle_ll));
        shuttleNext = ((ImageView) findViewById(R.id.childrendetails_shuttle_next));
        avatar = ((CircleImageBorderView) findViewById(R.id.childrendetails_avatar));
        relationshipTv = ((TextView) findViewById(R.id.childrendetails_relationship_et));
        relationshipLayout = ((LinearLayout) findViewById(R.id.childrendetails_relationship_ll));
        otherParentTv = ((TextView) findViewById(R.id.childrendetails_otherParent_et));
        kindergartenTv = ((TextView) findViewById(R.id.childrendetails_kindergarten_et));
        kindergartenNext = ((ImageView) findViewById(R.id.childrendetails_kindergarten_next));
        birthdayNext = ((ImageView) findViewById(R.id.childrendetails_birthday_next));
        sexBoyTextview = ((TextView) findViewById(R.id.childrendetails_sex_boy));
        otherParentNext = ((ImageView) findViewById(R.id.childrendetails_otherParent_next));
        childrendetailsBt = ((Button) findViewById(R.id.childrendetails_bt));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById has a root to search; the superclass decides what gets inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view fields are assigned only after super.onViewCreated returns.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * The Fragment builder.
     *
     * @see #builder()
     */
    public static class FragmentBuilder_ {

        /**
         * Every fragment this builder builds gets this same object, so two build() calls on one
         * builder share one Bundle.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Build the configured Fragment with the given arguments.
         *
         * @return The built fragment with arguments.
         */
        public ChildrenDetailsFragment build() {
            ChildrenDetailsFragment_ fragment_ = new ChildrenDetailsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

    /**
     * Create a builder for Fragment with well known arguments.
     *
     * @return The builder to build the fragment with arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Returns null until onCreateView has stored a view, so afterSetContentView_ must not run
     * earlier.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

}
