/*
 * Shows a full-width sheet docked at the bottom with three choices: a cancel area that only closes
 * it, one that opens FriendCircleTalkActivity_ for a result, and one that opens
 * UploadVideoActivity. A single static field tracks the sheet on screen. startDialog closes any
 * earlier sheet, builds a fresh one through createDialog, shows it, and then sizes and places its
 * window. stopDialog and the dismiss listener both clear that field, so at most one sheet is
 * tracked at a time.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import net.obdevex.parent.R;
import net.dalravo.mobile.uploadvideo.UploadVideoActivity;
import net.dalravo.mobile.utils.IgnitedScreens;

public class FriendCircleDialog extends Dialog {

    /**
     * Null whenever no sheet is tracked; each path that closes the sheet resets it.
     */
    private static FriendCircleDialog customDialog = null;

    public FriendCircleDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static FriendCircleDialog createDialog(final Context context, final FriendCircleFragment fragment) {
        customDialog = new FriendCircleDialog(context, R.style.ActionSheetDialogTheme);
        customDialog.setContentView(R.layout.friend_circle_dynamic_dialog);
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Compares identity, so dismissing an older sheet after a newer one has been built
                // does not clear the newer reference. This also covers sheets closed by back press
                // or an outside touch.
                if (customDialog == dialog) {
                    customDialog = null;
                }
            }
        });
        customDialog.findViewById(R.id.friend_circle_dynamic_dialog_cancel_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog();
            }
        });
        customDialog.findViewById(R.id.friend_circle_dynamic_dialog_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the next screen starts with the sheet gone and the static
                // field already cleared.
                stopDialog();
                // Started through the fragment, not the context, so the result reaches
                // FriendCircleFragment's onActivityResult under request code 35. The video option
                // below uses plain startActivity, so nothing comes back to the fragment from it.
                Intent _i = new Intent(context, FriendCircleTalkActivity_.class);
                // request code for posting a new text/image entry
                fragment.startActivityForResult(_i, 35);
            }
        });
        customDialog.findViewById(R.id.friend_circle_dynamic_dialog_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog();
                context.startActivity(new Intent(context, UploadVideoActivity.class));
            }
        });

        return customDialog;
    }

    public static void startDialog(Context context, FriendCircleFragment fragment) {
        stopDialog();
        // stopDialog has just cleared the field, so this check always passes and each call builds
        // a new sheet bound to the given fragment.
        if (customDialog == null) {
            customDialog = createDialog(context, fragment);
        }
        customDialog.show();
        // getAttributes returns the window's own params object, so this animation value goes back
        // with the size changes when setAttributes is called below.
        customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
        WindowManager.LayoutParams wl = customDialog.getWindow().getAttributes();
        // Height comes from IgnitedScreens.dipToPx(context, 150). Width is the full display width;
        // the * 1 leaves it unchanged.
        wl.height = IgnitedScreens.dipToPx(context, 150);
        wl.width = customDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 1;
        customDialog.getWindow().setAttributes(wl);
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }
}
