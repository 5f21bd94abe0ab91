/*
 * Shows one page subject in a HomePage_ fragment, titled with the subject's name. startActivity
 * serializes the PageSubject under "data". afterViews passes all extras to the fragment and reads
 * the same object back to set the action bar title.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.protal.fragment.HomePage_;

@EActivity(R.layout.actionbar_layout)
public class PageSubjectFragmentActivity extends BaseFragmentActivity {

    public static void startActivity(Context context, PageSubjectData.PageSubject pageSubject) {
        Intent intent = new Intent(context, PageSubjectFragmentActivity_.class);
        Bundle args = new Bundle();
        args.putSerializable("data", pageSubject);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in R.id.content means the manager restored it, so none is added.
        if (fm.findFragmentById(R.id.content) == null) {
            HomePage_ list = new HomePage_();
            list.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, list).commit();
        }
        addBackAction();
        // The extras are read again on every creation, so the title is set after recreation even
        // though no fragment is added then.
        PageSubjectData.PageSubject pageSubject = (PageSubjectData.PageSubject) getIntent().getExtras().getSerializable("data");
        String title = pageSubject.getSubjectName();
        getMyActionBar().setTitle(title);
    }
}
