/*
 * Lists students for a topic submission, each row showing an avatar, the student's name and a
 * status tip. The tip text depends on the adapter-wide topic type and on the student's finished
 * flag, and for multi-image topics also on the uploaded count against a picture limit. Rows are
 * recycled through an InfoHolder filled once by initHoldView when a row is inflated.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;

public class SendStudentBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, kept by reference.
	 */
	private ArrayList<SendStudentInfoData.SendStudentInfo> sendStudentList = new ArrayList<SendStudentInfoData.SendStudentInfo>();
	private LayoutInflater mInflater;
	protected DisplayImageOptions options;
	/**
	 * The default of 8 is always overwritten by the constructor argument.
	 */
	private int pictureLimit = 8;
	/**
	 * One topic type applies to every row; it is turned into the enum on each bind.
	 */
	private String TopicType;

	public SendStudentBaseAdapter(Context context,String TopicType, int pictureLimit, ArrayList<SendStudentInfoData.SendStudentInfo> sendStudentList) {
		mContext = context;
		this.TopicType = TopicType;
		mInflater = LayoutInflater.from(context);
		this.pictureLimit = pictureLimit;
		this.sendStudentList = sendStudentList;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
	}

	@Override
	public int getCount() {

		return sendStudentList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return sendStudentList.get(arg0);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View childView = null;
		InfoHolder infoHolder = null;
		// initHoldView runs only for new inflations, so recycled rows reuse the looked-up views.
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.list_item_send_student,
					parent, false);
			infoHolder = new InfoHolder();
			initHoldView(infoHolder, childView);
			childView.setTag(infoHolder);

		} else {
			childView = convertView;
			infoHolder = (InfoHolder) childView.getTag();
		}

		SendStudentInfoData.SendStudentInfo sendStudentInfoItem = sendStudentList.get(position);

		infoHolder.name.setText(sendStudentInfoItem.getStudentName());
		
		int pictureNum = sendStudentInfoItem.getPictureUploadSize();
		boolean isFinsih = sendStudentInfoItem.isFinish();
		// Each branch sets the tip in both the finished and unfinished cases, often to empty text,
		// so a recycled row never keeps the previous student's tip for these types.
		switch(TopicInfo.TopicInfoType.StringToEnum(TopicType)) {
		case Text:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("已有文本信息");
			}
			else {
				infoHolder.pictureNumTip.setText("无文本信息");
			}
			break;
		case Image:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("已有图片");
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case MultImage:
			if(isFinsih) {
				// With a limit of 8 and 3 pictures the tip reports 3 added and 8 - 3 = 5 still
				// allowed; at 8 or more it reports that the picture count is full.
				if (pictureNum < pictureLimit) {
					infoHolder.pictureNumTip.setText("已有" + pictureNum + "张图片还能添" + (pictureLimit - pictureNum) + "张");
				} else {
					infoHolder.pictureNumTip.setText("图片数量已满");
				}
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case Aideo:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("已有音频内容");
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case Video:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("已有视频内容");
			}
			else {
				infoHolder.pictureNumTip.setText("编写视频描述");
			}
			break;
		case TableScore:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("已有评分");
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case TableAssess:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("表格内容已填写");
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case TableMultiple:
			if(isFinsih) {
				infoHolder.pictureNumTip.setText("表格内容已填写");
			}
			else {
				infoHolder.pictureNumTip.setText("");
			}
			break;
		}
	
		
		// Falls back to message_avatar while loading, for an empty logo URI, or on failure, per
		// the options built in the constructor.
		ImageLoader.getInstance().displayImage(sendStudentInfoItem.getLogo(), infoHolder.avatar, options);

		return childView;

	}

	private void initHoldView(InfoHolder infoHolder, View childView) {

		infoHolder.avatar = (ImageView) childView
				.findViewById(R.id.send_student_avatar);

		infoHolder.name = (TextView) childView
				.findViewById(R.id.send_student_name);

		infoHolder.pictureNumTip = (TextView) childView
				.findViewById(R.id.send_student_tip);
	}

	public class InfoHolder {

		private ImageView avatar;
		private TextView name;
		private TextView pictureNumTip;

	}
}
