/*
 * Wires UpdateMobileFragment to its host and layout. onCreate sets application and serviceProvider
 * from the activity before the parent's onCreate runs. onCreateView keeps the parent's inflated
 * update_mobile view in contentView_. onViewCreated binds the seven contact EditTexts, root and
 * progressBar from that view, then calls afterSetContentView_ on the service provider. builder()
 * creates the fragment with an empty arguments Bundle, so the parent's "id" lookup finds nothing
 * unless arguments are set elsewhere.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class UpdateMobileFragment_
    extends UpdateMobileFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first so the parent's onCreate can use application and serviceProvider.
        // getActivity() is dereferenced, so the fragment must be attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    private void afterSetContentView_() {
        zipcodeEditText = ((EditText) findViewById(R.id.update_mobile_zipcode_et));
        QQEditText = ((EditText) findViewById(R.id.update_mobile_QQ_et));
        telEditText = ((EditText) findViewById(R.id.update_mobile_tel_et));
        emailEditText = ((EditText) findViewById(R.id.update_mobile_email_et));
        nameEditText = ((EditText) findViewById(R.id.update_mobile_name_et));
        addressEditText = ((EditText) findViewById(R.id.update_mobile_address_et));
        WeixinEditText = ((EditText) findViewById(R.id.update_mobile_WEIXIN_et));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback inflation is needed because the parent's onCreateView always returns an
        // inflated update_mobile view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the EditTexts are bound before the
        // parent starts the GetContact request whose callback writes into them.
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's view, so it returns null for every id before onCreateView has
     * run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static UpdateMobileFragment_.FragmentBuilder_ builder() {
        return new UpdateMobileFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // No method here adds to this Bundle, so build() sets empty arguments.
            args_ = new Bundle();
        }

        public UpdateMobileFragment build() {
            UpdateMobileFragment_ fragment_ = new UpdateMobileFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
