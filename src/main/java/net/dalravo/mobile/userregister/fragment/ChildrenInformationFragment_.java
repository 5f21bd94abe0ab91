/*
 * Fills in the fields that ChildrenInformationFragment declares. The application and the service
 * provider are set before the parent's onCreate runs, and the widget fields are set once the view
 * exists. onCreateView keeps the root view the parent returns in contentView_. onViewCreated then
 * looks up each widget by id through findViewById, which searches only that root. A static builder
 * creates instances that carry an empty arguments Bundle.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.view.CircleImageBorderView;

public final class ChildrenInformationFragment_
    extends net.dalravo.mobile.userregister.fragment.ChildrenInformationFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so the parent's onCreate can already use application and
     * serviceProvider.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs contentView_ to be set, so it is called only from onViewCreated. An id that is not in
     * the layout leaves its field null. The last step tells the service provider that the views
     * are in place.
     */
    private void afterSetContentView_() {
        sexBoyTv = ((TextView) findViewById(R.id.child_information_sex_boy));
        avatar = ((CircleImageBorderView) findViewById(R.id.child_info_head_iv));
        sexGirlTv = ((TextView) findViewById(R.id.child_information_sex_girl));
        relationshipLinearLayout = ((LinearLayout) findViewById(R.id.complete_relationship_ll));
        relationshipTextview = ((TextView) findViewById(R.id.complete_relationship_et));
        birthdayTextview = ((TextView) findViewById(R.id.complete_birthday_et));
        birthdayLinearLayout = ((LinearLayout) findViewById(R.id.complete_birthday_ll));
        nameEdit = ((EditText) findViewById(R.id.child_information_name_et));
        informationButton = ((Button) findViewById(R.id.child_information_bt));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root so findViewById below can search it; the parent's own onCreateView still
        // does the inflating.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null before onCreateView has run, or when the parent returned no view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * The Bundle starts empty; build attaches it as the new fragment's arguments.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ChildrenInformationFragment build() {
            ChildrenInformationFragment_ fragment_ = new ChildrenInformationFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
