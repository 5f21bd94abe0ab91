/*
 * Subclass of MyApplication that fills the jacksons, sUser and childGardenListData fields before
 * the base onCreate runs, since the account restore there needs them. Its initSomeStuff hands the
 * image loader setup to BackgroundExecutor, and a RuntimeException from that setup is logged, not
 * rethrown.
 */
package net.dalravo.mobile;

import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.bean.ChildGardenListData_;
import net.dalravo.mobile.ui.bean.User_;

public final class MyApplication_
    extends MyApplication
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        jacksons = Jacksons_.getInstance_(this);
        sUser = User_.getInstance_(this);
        childGardenListData = ChildGardenListData_.getInstance_(this);
    }

    public void initSomeStuff() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MyApplication_.super.initSomeStuff();
                } catch (RuntimeException e) {
                    Log.e("MyApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
