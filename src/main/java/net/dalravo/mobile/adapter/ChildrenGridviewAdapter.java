/*
 * Drives a grid of children, building each cell from the same position across five parallel string
 * lists (avatar, name, sex, school, class) and a position-to-boolean selection map, all supplied
 * by the caller. The cell count comes from the separate number argument, not from any list size,
 * so each list and the map must cover every position below it. Tapping an unselected cell marks it
 * as the only true entry in the map and saves its position to shared preferences. It then redraws
 * the grid so every visible cell re-reads the map.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.view.CircleImageBorderView;

/**
 * 我的孩子-GridView控件-适配器
 * @className ChildrenGridviewAdapter
 */
public class ChildrenGridviewAdapter extends  BaseAdapter{

	private Context context;
	/**
	 * Reported by getCount. getView indexes every list and the map with positions below this
	 * value.
	 */
	private int number = 0;
	private ArrayList<String> avatarList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> sexList = new ArrayList<String>();
	private ArrayList<String> schooList = new ArrayList<String>();
	private ArrayList<String> classList = new ArrayList<String>();
	/**
	 * The caller's map is kept as-is, so selection changes made here are visible to the caller.
	 * Keys are cell positions.
	 */
	private HashMap<Integer, Boolean> isSelect;
	
	private MyApplication application;
	
	
	/*构造函数*/
	public ChildrenGridviewAdapter(Context context,int number,ArrayList<String> avatarList,
			ArrayList<String> nameList,ArrayList<String> sexList,ArrayList<String> schooList,ArrayList<String> classList,
			HashMap<Integer, Boolean> isSelect,MyApplication application) {
		super();
		this.context = context;
		this.number = number;
		this.avatarList = avatarList;
		this.nameList = nameList;
		this.sexList = sexList;
		this.schooList = schooList;
		this.classList = classList;
		this.isSelect = isSelect;
		this.application = application;
	}

	/**
	 * Returns the constructor's number, not a list size.
	 */
	public int getCount() {
		return number;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not a child's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Final so the click listener created below can update this cell's marker.
		final ViewHolder holder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		// A new cell is inflated and its views found once, then the holder is stored in the tag so
		// recycled cells skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = layoutInflater.inflate(R.layout.item_mychild_select,null);
			holder.child_itemLayout = (RelativeLayout)convertView.findViewById(R.id.child_item);
			holder.child_selected = (ImageView)convertView.findViewById(R.id.childIsSelected);
			holder.child_name = (TextView)convertView.findViewById(R.id.child_name);
			holder.child_avatar = (CircleImageBorderView)convertView.findViewById(R.id.child_avatar);
			holder.school_name = (TextView)convertView.findViewById(R.id.school_name);
			holder.class_name = (TextView)convertView.findViewById(R.id.class_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//初始化颜色
		initColor(position, holder);
		
		// Text, avatar and colours are set on every call because a recycled cell may still show
		// another child.
		holder.child_name.setText(nameList.get(position));
		holder.school_name.setText(schooList.get(position));
		holder.class_name.setText(classList.get(position));
		ImageLoader.getInstance().displayImage(avatarList.get(position), holder.child_avatar, ImageViewOptions.getPersonPicOptions());

		// Unselected cells hide the marker so a recycled cell never keeps a stale tick.
		if(isSelect.get(position)){
			holder.child_selected.setVisibility(View.VISIBLE);
			holder.child_selected.setImageResource(R.drawable.child_selected);
		}else{
			holder.child_selected.setVisibility(View.GONE);
		}
		
		// A fresh listener is attached on each bind, capturing this call's position and holder.
		holder.child_itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the cell that is already selected does nothing.
				if(!isSelect.get(position)){
					// Rewrites keys 0 to size()-1. For example, with size 3 and a tap on position
					// 1 the map becomes {0:false, 1:true, 2:false}.
					for (int i = 0; i < isSelect.size(); i++) {
						if (i == position) {
							isSelect.put(i, true);
							holder.child_selected.setVisibility(View.VISIBLE);
							holder.child_selected.setImageResource(R.drawable.child_selected);
						} else {
							isSelect.put(i, false);
							holder.child_selected.setVisibility(View.GONE);
						}
					}
					
					//存储选择的孩子号码，在下次进入时仍能记录
					SharedPreferences share = context.getSharedPreferences("selectChildren", 0);
					Editor edit = share.edit();
					edit.putInt("selectChildren", position);
					edit.commit();
					
					// The loop only touches this cell's holder, so a full redraw is needed for the
					// other cells to reflect the map in getView.
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout child_itemLayout;
		ImageView child_selected;
		CircleImageBorderView child_avatar;
		TextView child_name;
		TextView school_name;
		TextView class_name;
	}
	
	/**适配男女孩的背景颜色**/
	private void initColor(int position,ViewHolder viewHolder){
		if("男".equals(sexList.get(position))){
			viewHolder.child_itemLayout.setBackgroundResource(R.drawable.bg_boy);
			viewHolder.child_name.setTextColor(context.getResources().getColor(R.color.color_boy));
			viewHolder.school_name.setTextColor(context.getResources().getColor(R.color.color_boy));
			viewHolder.class_name.setTextColor(context.getResources().getColor(R.color.color_boy));
			viewHolder.child_avatar.setBorderColor(context.getResources().getColor(R.color.color_boy));
		}else{
			viewHolder.child_itemLayout.setBackgroundResource(R.drawable.bg_girl);
			viewHolder.child_name.setTextColor(context.getResources().getColor(R.color.color_girl));
			viewHolder.school_name.setTextColor(context.getResources().getColor(R.color.color_girl));
			viewHolder.class_name.setTextColor(context.getResources().getColor(R.color.color_girl));
			viewHolder.child_avatar.setBorderColor(context.getResources().getColor(R.color.color_girl));
		}
	}
}
