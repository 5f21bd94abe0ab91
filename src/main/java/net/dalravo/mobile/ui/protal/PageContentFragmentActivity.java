/*
 * Shows one page of HTML content in a fragment under a fixed action bar title. startActivity packs
 * the title and the HTML into extras, and afterViews passes those extras unchanged to the fragment
 * as its arguments.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.PageContentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PageContentFragmentActivity extends BaseFragmentActivity {
    private static String PageContentFragmentActivity = "PageContentFragmentActivity ";
    private PageContentFragment_ fragment;

    public static void startActivity(Context context, String title, String htmlContent) {
        Intent intent = new Intent(context, PageContentFragmentActivity_.class);
        Bundle args = new Bundle();
        args.putString("title", title);
        // The HTML goes under "content" and the title under "title". The action bar here sets its
        // own fixed title and does not use this extra.
        args.putString("content", htmlContent);
        intent.putExtras(args);
        context.startActivity(intent);
    }


    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on a first start; after recreation the manager restores it
        // into R.id.content itself.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new PageContentFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("期刊内容");
    }
}
