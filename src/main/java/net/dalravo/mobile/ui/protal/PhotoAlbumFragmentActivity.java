/*
 * Hosts the photo album picker and keeps a done button that shows how many photos are chosen
 * against the allowed number. afterViews adds the album fragment, reads the limit and builds the
 * button with a count of zero. createFowardAction is public so the count can be refreshed, and
 * pressing the button asks the fragment in R.id.content to finish the selection.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

@EActivity(R.layout.actionbar_layout)
public class PhotoAlbumFragmentActivity extends BaseFragmentActivity {
    private PhotoAlbumFragment_ fragment_;
    private static final String TAG = "PhotoAlbumFragmentActivity ";

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new PhotoAlbumFragment_();
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        }

        addBackAction();

        getMyActionBar().setTitle("所有照片");

        // Falls back to 9 when the caller sets no "key_upload_size"; with 9 the first label reads
        // 完成(0/9).
        selectPhotoSize = getIntent().getExtras().getInt("key_upload_size", 9);
        createFowardAction(0, selectPhotoSize);
    }

    /**
     * The parameter selectPhotoSize is the current chosen count and hides the field of the same
     * name, which holds the limit. Each call replaces the previous button.
     */
    public void createFowardAction(int selectPhotoSize, int availableTotalPhotoSize) {
        // In place of the label of the last count, if any.
        getMyActionBar().removeAction(fowardAction);
        fowardAction = new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "完成(" + selectPhotoSize + "/"
                        + availableTotalPhotoSize + ")") {

                    @Override
                    public void performAction(View view) {
                        ((PhotoAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.content)).finishSelect();
                    }
                };
        getMyActionBar().addAction(fowardAction);
    }

    private ActionBar.Action fowardAction;

    public void setTitle(String title)
    {
        getMyActionBar().setTitle(title);
    }

    private int selectPhotoSize;
}
