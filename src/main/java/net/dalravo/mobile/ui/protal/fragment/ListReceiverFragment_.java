/*
 * Subclass of ListReceiverFragment that wires its dependencies and views. onCreate sets the
 * application and service provider before the superclass runs. onCreateView falls back to
 * inflating expand_item_list when the superclass returns no view. onViewCreated then binds each
 * widget field through this fragment's own findViewById, which searches the stored content view.
 * The static builder creates instances that carry an empty argument Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class ListReceiverFragment_ extends net.dalravo.mobile.ui.protal.fragment.ListReceiverFragment {

    private View contentView_;

    /**
     * Runs before super.onCreate so that the superclass's onCreate can already use application and
     * serviceProvider; getActivity() must be non-null at this point.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((net.dalravo.mobile.MyApplication) getActivity().getApplication());
        application = ((net.dalravo.mobile.MyApplication) getActivity().getApplication());
        serviceProvider = net.dalravo.mobile.ui.MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = net.dalravo.mobile.ui.MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run only after onCreateView has set contentView_; before that, findViewById returns
     * null and every field would be bound to null. The service provider's own afterSetContentView_
     * hook runs last, once the fields are bound.
     */
    private void afterSetContentView_() {
        mExpandableListView = ((net.dalravo.mobile.widget.xml.MyExpandableListView) findViewById(R.id.expandlistview));
        mNoContentRefreshImageView = ((android.widget.ImageView) findViewById(R.id.contact_receive_refresh_imageview));
        mNoContentTipImageView = ((android.widget.ImageView) findViewById(R.id.contact_receive_nocontent_iamgeview));
        mNoContentLayout = ((android.widget.LinearLayout) findViewById(R.id.contact_receive_nocontent_linela));
        mContentParendLayout = ((android.widget.LinearLayout) findViewById(R.id.contact_receive_expandlistview_layout));
        mRoot = ((android.widget.ScrollView) findViewById(R.id.root));
        mNoContentRefreshLayout = ((android.widget.LinearLayout) findViewById(R.id.contact_receive_refresh_layout));
        mSelfGardenName = ((android.widget.TextView) findViewById(R.id.contact_receive_expandlistview_name));
        progressBar = ((android.widget.ProgressBar) findViewById(R.id.pb_loading));
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null result means the superclass supplies no layout, so the fragment inflates its own
        // without attaching it (attachToRoot false) and leaves attaching to the fragment
        // machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.expand_item_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Gives the fragment Activity-style view lookup, but it searches only within this fragment's
     * content view and returns null until onCreateView has run.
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

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ListReceiverFragment build() {
            ListReceiverFragment_ fragment_ = new ListReceiverFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}
