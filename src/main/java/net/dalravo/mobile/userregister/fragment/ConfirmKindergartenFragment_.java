package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Subclass that assigns the view fields, application and service provider of
 * ConfirmKindergartenFragment. Instances come from builder().
 */
public final class ConfirmKindergartenFragment_
    extends ConfirmKindergartenFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so application and serviceProvider exist when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        confirmKindergartenBt = ((Button) findViewById(R.id.confirm_kindergarten_bt));
        cardNumberTextView = ((TextView) findViewById(R.id.confirm_kindergarten_cardNumber_content));
        classIv = ((ImageView) findViewById(R.id.confirm_class_iv));
        cardNumberLayout = ((LinearLayout) findViewById(R.id.confirm_kindergarten_cardNumber_ll));
        classTextview = ((TextView) findViewById(R.id.confirm_class_et));
        classLinearLayout = ((LinearLayout) findViewById(R.id.confirm_class_ll));
        confirmKindergartenTextView = ((TextView) findViewById(R.id.confirm_kindergarten_content));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        root = ((View) findViewById(R.id.root));
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, before onActivityCreated, where the parent first reads these
        // fields.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Any lookup before onCreateView returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ConfirmKindergartenFragment_ .FragmentBuilder_ builder() {
        return new ConfirmKindergartenFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public ConfirmKindergartenFragment build() {
            ConfirmKindergartenFragment_ fragment_ = new ConfirmKindergartenFragment_();
            // The arguments are an empty bundle, so the parent sees judgeGid as false and opens
            // the read-only view unless the arguments are replaced.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
