/*
 * Subclass that wires FindSecretFragment to its layout and services at set points in the fragment
 * lifecycle. init_ sets the application and service provider before the base onCreate runs.
 * onCreateView keeps the inflated root, and onViewCreated then looks up every annotated view in
 * it, so the fields are filled before the base onActivityCreated uses them. The nested builder is
 * how instances are created, each with an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class FindSecretFragment_
    extends FindSecretFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate so the inherited fields are set before any base-class
        // creation code reads them.
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        FindBt = ((Button) findViewById(R.id.find_secret_button));
        verificationEdt = ((EditText) findViewById(R.id.find_secret_verification_et));
        agreementTv = ((TextView) findViewById(R.id.find_secret_password_again_agreement_tv2));
        passwordAgainEdt = ((EditText) findViewById(R.id.find_secret_password_again_et));
        telEdt = ((EditText) findViewById(R.id.find_secret_tel_et));
        passwordEdt = ((EditText) findViewById(R.id.find_secret_password_et));
        verificationBt = ((Button) findViewById(R.id.find_secret_verification_bt));
        // These two come from the base fragment rather than from FindSecretFragment's annotated
        // fields.
        progressBar = ((ProgressBar)findViewById(R.id.pb_loading));
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs contentView_, which onCreateView set first; called any earlier, every lookup would
        // return null.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView stores the root view, every lookup gives null instead of throwing.
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    public static FindSecretFragment_ .FragmentBuilder_ builder() {
        return new FindSecretFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

		/**
		 * Returns the subclass, typed as its parent, with the builder's Bundle set as its
		 * arguments.
		 */
		public FindSecretFragment build() {
            FindSecretFragment_ fragment_ = new FindSecretFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
