/*
 * Shows a school-wide list of topic entries, filtered by class and by who edited them (teacher or
 * parent). On setup it fills the editor spinner with two fixed choices, installs the school
 * adapter and requests the class list. GetClassesHandler then fills the class spinner and an
 * ID-to-class map from the reply, or closes the screen if that fails. Every change of either
 * spinner goes through onChange to getPageViewDataForSchool, which reads both selections, sets the
 * inherited class, grade and user fields and calls the base getData. The class map must be filled
 * before a class can be picked, because the grade is looked up there.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.parent.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicClasses;
import net.dalravo.mobile.model.TopicClassesData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoListForSchoolAdapter;
import net.dalravo.mobile.view.SpinnerPopup;
import net.dalravo.mobile.view.SpinnerPopupInterface;

/**
 * 显示本园成长档案界面
 */

@EActivity(R.layout.view_topic_list)
public class TopicListForSchoolActivity extends TopicListForTorSActivity
        implements View.OnClickListener, SpinnerPopupInterface {

    private final String TAG = "TopicListActivity ";

    @ViewById(R.id.user_class_layout)
    public LinearLayout userclassLayout;

    @ViewById(R.id.user_spinner)
    public SpinnerPopup mUserSpinner;

    @ViewById(R.id.class_spinner)
    public SpinnerPopup mClassSpinner;

    private ArrayList<SpinnerPopup.value> mUserList = new ArrayList<SpinnerPopup.value>();
    private ArrayList<SpinnerPopup.value> mClassNameList = new ArrayList<SpinnerPopup.value>();

    /**
     * Keyed by class ID so the grade of the chosen class can be found when a spinner changes.
     * Entries are only put, never removed, so a repeated reply overwrites existing keys.
     */
    private Map<Integer, TopicClasses> mClassesMap = new HashMap<>();


    @Override
    protected void afterViews() {
        super.afterViews();
        addBackAction();
        getMyActionBar().setTitle("本园成长档案");

        userclassLayout.setVisibility(View.VISIBLE);

        mClassSpinner.setOnChange(this);
        mUserSpinner.setOnChange(this);

        // These IDs become userId: 2 selects teacher-edited entries and 1 parent-edited ones, the
        // same codes the teacher screen passes to setUserType.
        mUserList.add(new SpinnerPopup.value(2, "老师编辑"));
        mUserList.add(new SpinnerPopup.value(1, "家长编辑"));
        mUserSpinner.setInfoDataList(mUserList);

        adapter = new TopicInfoListForSchoolAdapter(this);
        setAdapter(adapter);

        // No list data is requested here; loading waits until the class spinner has a selection
        // and fires onChange.
        GetClassesHandler handler = new GetClassesHandler(this, "正在获取班级数据", "请稍后……");
        handler.show();
        WebServer.GetClasses(application.getToken(), "", handler);
    }

    /**
     * Does nothing unless both spinners have a current value. For example, with class 7 of grade 3
     * and "家长编辑" selected, mClassId becomes "7", mGradeId "3" and userId 1; the adapter is then
     * given the class and getData reloads.
     */
    private void getPageViewDataForSchool() {
        int classId, gradeId, id;
        SpinnerPopup.value classValue, userValue;
        classValue = mClassSpinner.getCurrent();
        if (classValue != null) {
            classId = classValue.ID;
            // The inherited class and grade fields are strings, so the int IDs are turned into
            // text by concatenation.
            this.mClassId = classId + "";

            // 取出该班级的年级的ID
            gradeId = this.mClassesMap.get(classId).getGradeNum();

            this.mGradeId = gradeId + "";

            userValue = mUserSpinner.getCurrent();
            if (userValue != null) {
                id = userValue.ID;

                this.userId = id;

                ((TopicInfoListForSchoolAdapter)adapter).setClass(mClassId);

                this.getData();
            }
        }
    }

    /*********************** 获取班级内容 ***********************/
    public class GetClassesHandler extends NetworkResult {

        public GetClassesHandler(Context context, String tile, String text) {
            super(context, tile, text);
        }

        /**
         * Only what == 4 with a parsable body counts as success. A value of 2, or any other code,
         * leaves ok false, so the user sees a toast and the activity closes.
         */
        public void handleMessage(Message msg) {
            String result;
            boolean ok = false;

            if (msg.what == 2) {
            } else if (msg.what == 4) {
                Bundle data = msg.getData();
                result = data.getString(NetworkResult.data);


                try {
                    TopicClassesData classesData = jacksons.getObjectFromString(result, TopicClassesData.class);
                    if (classesData != null) {
                        // Cleared first so that a repeated reply does not duplicate spinner
                        // entries.
                        mClassNameList.clear();
                        List<TopicClasses> classesList = classesData.getData();
                        for(TopicClasses classes: classesList) {
                            mClassNameList.add(new SpinnerPopup.value(classes.getClassID(), classes.getClassName()));
                            mClassesMap.put(classes.getClassID(), classes);
                        }

                        mClassSpinner.setInfoDataList(mClassNameList);
                        // Forces a redraw so the spinner shows the new list.
                        mClassSpinner.invalidate();

                        ok = true;
                    }
                } catch (Jacksons.JsonException e) {
                    e.printStackTrace();
                }
            }
            // The same path covers a JSON error, a null parse result and a non-4 message code.
            if (!ok) {
                Toast.makeText(TopicListForSchoolActivity.this, "班级信息获取失败", Toast.LENGTH_SHORT).show();
                TopicListForSchoolActivity.this.finish();
            }

            // Passed on to NetworkResult in every case, after any finish call.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onChange(View view) {
        // Both spinners lead to the same reload, because the query always needs both selections.
        switch(view.getId()) {
            case R.id.class_spinner:
            case R.id.user_spinner:
                this.getPageViewDataForSchool();
                break;
            default:
                break;
        }
    }
}
