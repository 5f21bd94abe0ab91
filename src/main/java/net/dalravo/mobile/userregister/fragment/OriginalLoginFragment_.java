/*
 * Subclass of OriginalLoginFragment that fills in the fields its annotations ask for. onCreate
 * sets application and serviceProvider before the parent's onCreate runs, onCreateView keeps the
 * inflated root, and onViewCreated looks up each annotated view inside that root. Because the
 * views are bound in onViewCreated, they are ready before the parent's onActivityCreated attaches
 * listeners. FragmentBuilder_ creates instances with an argument bundle attached.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.ClearEditText;

public final class OriginalLoginFragment_ extends OriginalLoginFragment
{
    /**
     * The root returned by the parent's onCreateView; all view lookups below search inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the application and service fields are set
        // before any parent lifecycle code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        // Each field receives the view with the matching id from contentView_. A missing id leaves
        // that field null.
        webView = (WebView) findViewById(R.id.origial_webview);
        otherLayout = (RelativeLayout) findViewById(R.id.original_other_layout);
        passwordEditText = (ClearEditText) findViewById(R.id.original_password);
        originalButton = (Button) findViewById(R.id.original_login_bt);
        usernameEditText = (ClearEditText) findViewById(R.id.original_username);
        originalCodeButton = (Button) findViewById(R.id.original_other_code_button);
        original_countdown_tv1 = (TextView) findViewById(R.id.original_countdown_tv1);
        originaAddChildrenlButton = (Button) findViewById(R.id.original_other_add_children_button);
        loginLayout = (LinearLayout) findViewById(R.id.origial_loginLayout);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        // progressBar and root are not declared in OriginalLoginFragment, so they come from a
        // superclass in its hierarchy.
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    /**
     * Returns null before onCreateView has stored a root; otherwise it searches only this
     * fragment's own view tree.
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
        /**
         * No setters are offered, so a built fragment gets an empty bundle. getArguments is then
         * non-null but lacks jugdeFlag, so the parent reads false and hides otherLayout.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public OriginalLoginFragment build() {
            OriginalLoginFragment_ fragment_ = new OriginalLoginFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
