/*
 * Subclass of SendMessageFragment that sets application and serviceProvider before the parent's
 * onCreate. It keeps whatever view the parent's onCreateView returns. In onViewCreated it binds
 * the message text box, the sender rows and the send and select buttons, then calls afterViews().
 * This class has no fallback layout, so the parent must supply the view for any binding to
 * succeed.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class SendMessageFragment_
    extends SendMessageFragment
{

    private View contentView_;

    /**
     * Must run before super.onCreate, because the parent's onCreate may read these two fields.
     */
    private void init_(Bundle savedInstanceState) {
        this.application = ((MyApplication) getActivity().getApplication());
        this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binding finishes before afterViews() is called, so that method can rely on content, sendBtn,
     * fromUser and selectUser already holding their views.
     */
    private void afterSetContentView_() {
        this.content = ((EditText) findViewById(R.id.content));
        this.fromUserLayout = ((LinearLayout) findViewById(R.id.from_user_line));
        this.line = findViewById(R.id.send_message_line);
        this.sendBtn = ((Button) findViewById(R.id.send_btn));
        this.fromUser = ((TextView) findViewById(R.id.from_user));
        this.fromUserReLayout = ((RelativeLayout) findViewById(R.id.from_user_relayout));
        this.selectUser = ((Button) findViewById(R.id.select_user));
        this.fromUserSingle = ((TextView) findViewById(R.id.from_user_single));
        ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
        afterViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No inflation fallback here: if the parent returns null, contentView_ stays null,
        // findViewById returns null for every id, and afterViews() runs with all view fields null.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only the fragment's stored root, so ids are resolved inside this fragment's layout.
     */
    public View findViewById(int id) {
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    public static SendMessageFragment_ .FragmentBuilder_ builder() {
        return new SendMessageFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            this.args_ = new Bundle();
        }

        /**
         * Each call creates a fresh fragment with an empty argument Bundle attached before it is
         * returned.
         */
        public SendMessageFragment build() {
            SendMessageFragment_ fragment_ = new SendMessageFragment_();
            fragment_.setArguments(this.args_);
            return fragment_;
        }

    }
}
