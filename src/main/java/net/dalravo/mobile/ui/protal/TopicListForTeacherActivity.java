/*
 * Shows the topic list for the logged-in teacher's own class, with two tabs that switch between
 * teacher-edited and parent-edited entries. The class and grade come from the login info rather
 * than from a server call, and afterViews sets them on the inherited fields and on the school
 * adapter. A tab click sets the adapter's user type and userId (2 for teacher, 1 for parent),
 * calls getData, and then passes the click on to the base onClick.
 */
package net.dalravo.mobile.ui.protal;

import android.annotation.SuppressLint;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.view.MenuTab;
import net.dalravo.mobile.view.MenuTabItem;

/**
 * 显示本园成长档案界面
 *
 * 老师 -- 显示该老师班级的所有条目
 */

@EActivity(R.layout.view_topic_list)
public class TopicListForTeacherActivity extends TopicListForTorSActivity
        implements View.OnClickListener {

    private final String TAG = "TopicListForTeacher ";

    /**
     * Fixed IDs given to the two tab items so onClick can tell them apart; they must not clash
     * with any view IDs handled in super.onClick.
     */
    private final int id_TabItemTeacher = 1593835521;
    private final int id_TabItemParent  = 1593835522;

    @ViewById(R.id.menu_tab_topic_list)
    public MenuTab menuTabLayout;


    @SuppressLint("NewApi")
    @Override
    protected void afterViews() {
        super.afterViews();
        addBackAction();
        getMyActionBar().setTitle("本园成长档案");

        menuTabLayout.setVisibility(View.VISIBLE);
        MenuTabItem item_teacher = new MenuTabItem(this, "老师编辑");
        item_teacher.setDefaultItem();
        item_teacher.setId(id_TabItemTeacher);
        item_teacher.setOnClickListener(this);


        MenuTabItem item_parent = new MenuTabItem(this,"家长编辑");
        item_parent.setId(id_TabItemParent);
        item_parent.setOnClickListener(this);

        menuTabLayout.addItem(item_teacher);
        menuTabLayout.addItem(item_parent);


        User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
        String classId = loginInfo.getClassID();
        // Concatenating with "" turns a null class ID into the text "null" instead of null; the
        // same holds for the grade below.
        this.mClassId = classId + "";

        // 取出该班级的年级的ID
        String gradeId = loginInfo.getGradeid();
        this.mGradeId = gradeId + "";

        adapter = new TopicInfoListForSchoolAdapter(this);
        ((TopicInfoListForSchoolAdapter)adapter).setClass(mClassId);
        setAdapter(adapter);
    }

    /**
     * userId must be set before getData so the request uses the chosen editor type.
     */
    private void getPageViewDataForTeacher(int userId) {
        this.userId = userId;
        this.getData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id) {
            case id_TabItemTeacher:
                ((TopicInfoListForSchoolAdapter)adapter).setUserType(2);
                this.getPageViewDataForTeacher(2);
                break;
            case id_TabItemParent:
                ((TopicInfoListForSchoolAdapter)adapter).setUserType(1);
                this.getPageViewDataForTeacher(1);
                break;
            default:
                break;
        }

        // Runs for every click, including the tab clicks handled above.
        super.onClick(view);
    }
}
