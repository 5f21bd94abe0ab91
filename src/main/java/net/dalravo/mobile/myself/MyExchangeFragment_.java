/*
 * Subclass of MyExchangeFragment that fills its annotated fields. onCreate sets application and
 * serviceProvider before the base onCreate runs, and onViewCreated binds each view field by id
 * under the view that onCreateView kept. This order matters because onViewCreated runs before
 * onActivityCreated, where the base class first uses those views. builder().build() makes an
 * instance that carries the builder's argument bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class MyExchangeFragment_
    extends MyExchangeFragment
{

    /**
     * Root view from onCreateView; findViewById searches under it and returns null until it is
     * set.
     */
    private View contentView_;

    /**
     * Runs before super.onCreate so that the application and service provider exist before any
     * base lifecycle code or task uses them.
     */
    private void init_(Bundle savedInstanceState) {

        application = (MyApplication) getActivity().getApplication();
        application = (MyApplication) getActivity().getApplication();
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each view field is looked up under contentView_, and an id absent from the layout leaves
        // its field null; progressBar and root are inherited fields bound the same way.
        mClassIdIsNullLayout = ((LinearLayout) findViewById(R.id.point_no_class_layout));
        mListView = ((MyListView) findViewById(R.id.point_listview));
        mProgressBar = ((ProgressBar) findViewById(R.id.point_pb_loading));
        mProgressBarLinela = ((LinearLayout) findViewById(R.id.point_load_linela));
        mNoContentRefershLayout = ((LinearLayout) findViewById(R.id.point_refresh_layout));
        mOnContentLinela = ((LinearLayout) findViewById(R.id.point_nocontent_linela));
        mNoContentRefreshImageView = ((ImageView) findViewById(R.id.point_refresh_imageview));
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.point_listview_refreshview));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        root = ((View) findViewById(R.id.root));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's inflation is kept so that findViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, once the view exists and before onActivityCreated reads the
        // fields.
        afterSetContentView_();
    }

    /**
     * The content view found with id 'id' or null if the view does not exist.
     *
     * @param id
     *     The id of the desired view
     * @return The view found or null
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

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Makes a new instance and hands it the builder's argument bundle.
         */
        public MyExchangeFragment build() {
            MyExchangeFragment_ fragment_ = new MyExchangeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
