/*
 * Registers the device with JPush under an alias and a tag set built from the logged-in parent's
 * data held in MyApplication. initPush derives garden, class, grade, department and child tags,
 * keeps the derived tags that ExampleUtil accepts, and hands alias and tags to JPushInterface with
 * this object as the result callback. rushPush registers a fixed alias and two fixed tags instead.
 * gotResult receives the outcome of either call.
 */
package net.dalravo.mobile.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ParentsDetailedlistData;
import net.dalravo.mobile.utils.ExampleUtil;
import net.dalravo.mobile.utils.LogHelper;

// 为 JPush 设置别名和标签
public class JpushUtils implements TagAliasCallback {

	private String JpushUtils = "JpushUtils";
	private Context mContext;

	public JpushUtils(Context context) {
		this.mContext = context;
	}

	public void initPush(MyApplication myApplication) {

		String alias = "";
		Set<String> tagSet = new HashSet<String>();
		alias = "p" + myApplication.getIDOfParent();

		String gid = myApplication.getUser_2().getLoginInfo().getGardenID();
		String classid = myApplication.getUser_2().getLoginInfo().getClassID();
		String gradeid = myApplication.getUser_2().getLoginInfo().getGradeid();
		int departmentid = myApplication.getUser_2().getLoginInfo()
				.getDepartmentID();
		// The job segment is fixed at 2: with garden 5, class 12, grade 3 and department 7 the
		// tags are g5, g5_j2, c12, j2, c12_j2, g5_gr3_j2 and g5_d7.
		int job = 2;
		String tag1 = "g" + gid;
		String tag2 = "g" + gid + "_j" + job;
		String tag3 = "c" + classid; // 班级ID
		String tag4 = "j" + job; // 家长(身份)
		String tag5 = "c" + classid + "_j" + job;
		// 增加标签：家长 所在幼儿园 所在年级
		String tag6 = "g" + gid + "_gr" + gradeid + "_j" + job;
		String tag7 = "g" + gid + "_d" + departmentid;

		if (ExampleUtil.isValidTagAndAlias(tag1)) {
			tagSet.add(tag1);
		}
		if (ExampleUtil.isValidTagAndAlias(tag2)) {
			tagSet.add(tag2);
		}
		if (ExampleUtil.isValidTagAndAlias(tag3)) {
			tagSet.add(tag3);
		}
		if (ExampleUtil.isValidTagAndAlias(tag4)) {
			tagSet.add(tag4);
		}
		if (ExampleUtil.isValidTagAndAlias(tag5)) {
			tagSet.add(tag5);
		}
		if (ExampleUtil.isValidTagAndAlias(tag6)) {
			tagSet.add(tag6);
		}
		if (ExampleUtil.isValidTagAndAlias(tag7)) {
			tagSet.add(tag7);
		}
		// Child tags bypass the validity check; each child adds one "cd_<id>" tag, and a repeated
		// ID collapses into one set entry.
		if (myApplication.getParentsDetailedlistData().getData().getChildren() != null) {
			int temp = myApplication.getParentsDetailedlistData().getData()
					.getChildren().size();
			if (temp > 0) {
				for (int i = 0; i < temp; i++) {
					String tag11 = null;
					tag11 = "cd_"
							+ ((ParentsDetailedlistData.ChildrenInfoItem) myApplication
									.getParentsDetailedlistData().getData()
									.getChildren().get(i)).getId();
					tagSet.add(tag11);
				}
			}

		}
		// The "p" prefix means the alias is never empty (parent 42 gives "p42"), so only the
		// validity check can stop registration.
		if (!TextUtils.isEmpty(alias)) {
			if (ExampleUtil.isValidTagAndAlias(alias)) {
				// An empty tag set is sent as null rather than as an empty set.
				if (tagSet.size() == 0) {
					JPushInterface.setAliasAndTags(mContext, alias, null, this);
				} else if (tagSet.size() > 0) {
					JPushInterface.setAliasAndTags(mContext, alias, tagSet, this);
				}
			}
		}
	}

	// 设置固定的别名和标签
	public void rushPush() {

		Set<String> set = new HashSet<String>();

		String tag1 = "gynyjy";
		String tag2 = "cynyjy";
		set.add(tag1);
		set.add(tag2);
		String alias = "uynyjy";
		JPushInterface.setAliasAndTags(mContext, alias, set, this);
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {

		// Only result code 0 is logged; every other code is ignored.
		switch (code) {
		case 0:
			String logs = "Set tag and alias success, alias = " + alias
					+ "; tags = " + tags;
			LogHelper.e(JpushUtils, "logs: " + logs);
			break;
		}
	}
}
