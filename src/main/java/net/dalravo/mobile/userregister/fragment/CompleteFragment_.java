/*
 * Extends CompleteFragment to fill its fields at the right points in the fragment lifecycle.
 * onCreate first sets application and serviceProvider. onCreateView keeps the root view returned
 * by the parent. onViewCreated then looks up each widget by id inside that kept root and finally
 * notifies the service provider. builder() returns a new instance with an empty argument Bundle
 * attached.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.view.CircleImageBorderView;

public final class CompleteFragment_
    extends CompleteFragment
{

    private View contentView_;

    /**
     * Takes the application from the host activity, so the fragment must already be attached. It
     * runs before super.onCreate so that the parent's onCreate already sees both fields.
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
     * Runs after the parent's onViewCreated has returned, so the widget fields are still null
     * inside the parent's onCreateView and onViewCreated. The service provider is told last, once
     * every widget field is assigned.
     */
    private void afterSetContentView_() {
        locationLinearLayout = ((LinearLayout) findViewById(R.id.complete_location_ll));
        nicknameEditText = ((EditText) findViewById(R.id.complete_nickname_et));
        telTextView = ((TextView) findViewById(R.id.complete_tel_content));
        birthdayTextView = ((TextView) findViewById(R.id.complete_birthday_content));
        nameEditText = ((EditText) findViewById(R.id.complete_name_et));
        identityLinearLayout = ((LinearLayout) findViewById(R.id.complete_identity_ll));
        accountTextView = ((TextView) findViewById(R.id.complete_account_content));
        headLinearLayout = ((LinearLayout) findViewById(R.id.complete_head_ll));
        locationTextView = ((TextView) findViewById(R.id.complete_location_content));
        avatar = ((CircleImageBorderView) findViewById(R.id.complete_head_iv));
        root = ((View) findViewById(R.id.root));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that findViewById below resolves ids against this fragment's own view tree, not
        // the activity's.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null instead of throwing when called before onCreateView has stored a root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static CompleteFragment_ .FragmentBuilder_ builder() {
        return new CompleteFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * Starts empty and nothing here adds keys, so build() attaches an empty but non-null
         * Bundle, and getArguments() on the result is never null.
         */
        private Bundle args_ = new Bundle();

        /**
         * Private, so the only way to get a builder is through builder().
         */
        private FragmentBuilder_() {
        }

        public CompleteFragment build() {
            CompleteFragment_ fragment_ = new CompleteFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
