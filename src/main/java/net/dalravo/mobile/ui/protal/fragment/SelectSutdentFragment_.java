/*
 * Subclass of SelectSutdentFragment that fills in the fields the parent declares but never sets
 * itself. onCreate stores the application and service provider before the parent's onCreate runs,
 * and onCreateView keeps the parent's view or inflates select_student. onViewCreated then binds
 * the finished and unfinished student lists, their layouts and images, and the loading views by id
 * from that stored view. Callers get instances through builder().
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectSutdentFragment_
    extends SelectSutdentFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate so the parent's onCreate can already use application and
     * serviceProvider; getActivity() must return an attached activity here or the cast throws.
     */
    private void init_(Bundle savedInstanceState) {
        this.application = ((MyApplication) getActivity().getApplication());
        this.application = ((MyApplication) getActivity().getApplication());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called only from onViewCreated, after contentView_ is set, so each lookup searches the
     * inflated layout; an id absent from that layout leaves its field null rather than failing.
     * The service provider's hook runs last, once every view field is bound.
     */
    private void afterSetContentView_() {
        this.mUnFinishAllImage = ((ImageView) findViewById(R.id.unfinish_all_image));
        this.mUnFinishLayout = ((LinearLayout) findViewById(R.id.unfinish_layout));
        this.mLoadLayout = ((LinearLayout) findViewById(R.id.load_linela));
        this.mFinishAllImage = ((ImageView) findViewById(R.id.finish_all_image));
        this.mRoot = ((LinearLayout) findViewById(R.id.root));
        this.mFinishLayout = ((LinearLayout) findViewById(R.id.finish_layout));
        this.mSelectStudentLayout = ((LinearLayout) findViewById(R.id.select_student_root_layout));
        this.mUnFinishListView = ((MyListView) findViewById(R.id.unfinish_student_listview));
        this.mFinishListView = ((MyListView) findViewById(R.id.finish_student_listview));
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        this.root = findViewById(R.id.root);
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority; only when it returns null is select_student inflated,
        // with attachToRoot false so the fragment manager adds the view to container itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.select_student, container, false);
        }
        return this.contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Lookups search only this fragment's own root view, not the activity, and give null for every
     * id until onCreateView has stored a view.
     */
    public View findViewById(int id) {
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    public static SelectSutdentFragment_ .FragmentBuilder_ builder() {
        return new SelectSutdentFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            this.args_ = new Bundle();
        }

        /**
         * Returns the subclass typed as the parent, so callers receive the instance with injected
         * fields; the Bundle carries no entries because the builder exposes no setters.
         */
        public SelectSutdentFragment build() {
            SelectSutdentFragment_ fragment_ = new SelectSutdentFragment_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }

    }
}
