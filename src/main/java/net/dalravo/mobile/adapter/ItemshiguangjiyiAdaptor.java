/*
 * Builds the rows of a list from the entries of a ModuleBean. Each row shows a square cover, a
 * name, a price or free label, a purchase count, style text taken from the summary, and a buy
 * button. mList is the bean's own list, so addlist appends into that bean's data. Taps on a row or
 * its button branch on getWidth(): a positive value builds a ProOrderData and opens
 * ShowPhotoToDetailActivcity, and zero or below goes through mStartProDetail to ProDetailActivity.
 * isEnabled returns false, so the list's own item clicks are off and only the listeners set in
 * getView respond.
 */
package net.dalravo.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.ShowPhotoToDetailActivcity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;
import net.dalravo.mobile.ui.bean.ModuleBean;

public class ItemshiguangjiyiAdaptor extends BaseAdapter {

	/**
	 * Shares the bean's list instead of copying it.
	 */
	public  ArrayList<ModuleBean.Moduledata> mList;
	@SuppressLint("UseSparseArrays")
	HashMap<Integer,View> lmap=new HashMap<Integer,View>();
	public Activity mActivity;
	public BitmapUtils mBitmaputil;
	public int mWidth;

	/**
	 * mWidth is the side length in pixels for the square cover image.
	 */
	public ItemshiguangjiyiAdaptor(ModuleBean bean, Activity activity,int mWidth) {
		this.mList = bean.getData();
		mActivity = activity;
		mBitmaputil = new BitmapUtils(mActivity);
		this.mWidth = mWidth;
	}

	public void addlist(ModuleBean bean) {
		mList.addAll(bean.getData());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public class ViewHolder {
		public ImageView iv_module;
		public Button tv_buy;
		public Button tv_buy_gray;
		public TextView tv_name;
		public TextView tv_style;
		public TextView tv_price;
		public TextView tv_num;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final int temp=position;
	            View childView;
	            if(lmap.get(position)==null){
	            	holder = new ViewHolder();
	            	childView = LayoutInflater.from(mActivity).inflate(
							R.layout.item_shiguangjiyi, null);
	            	childView.setTag(holder);
	            }else{
	            	childView=lmap.get(position);
	            	holder=(ViewHolder)childView.getTag();
	            }
				// The view lookups run again on every bind, whether the row was just inflated or
				// taken from lmap.
				holder.iv_module = (ImageView) childView
						.findViewById(R.id.iv_module_item_shiguangjiyi);
				holder.tv_name = (TextView) childView
						.findViewById(R.id.tv_module_name_item_shiguangjiyi);
				holder.tv_style = (TextView) childView
						.findViewById(R.id.tv_module_style_item_shiguangjiyi);
				holder.tv_price = (TextView) childView
						.findViewById(R.id.tv_module_price_item_shiguangjiyi);
				holder.tv_buy = (Button) childView
						.findViewById(R.id.tv_module_buy_item_shiguangjiyi);
				holder.tv_buy_gray = (Button) childView
						.findViewById(R.id.tv_module_buy_item_shiguangjiyi_gray);
				holder.tv_num=(TextView) childView.findViewById(R.id.tv_module_num_shiguangjiyi);
				
			mBitmaputil.display(holder.iv_module,
					mList.get(position).cover);
			holder.tv_name.setText(mList.get(position).getName());
			
			// A zero price shows the free label instead of the number.
			if(mList.get(position).getPrice() == 0||mList.get(position).getPrice() == (float)0){
				holder.tv_price.setText("免费");
				}else{
					holder.tv_price.setText(mList.get(position).getPrice()+"");
				}
			
			holder.tv_num.setText(mList.get(position).getLastModified());
				
			// A positive purchase count replaces the text with a count message; otherwise the
			// count view is hidden.
			if(mList.get(position).getDownNum()>0){
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText("已有" + mList.get(position).getDownNum()
							+ "购买");
				}else{
					holder.tv_num.setVisibility(View.GONE);
				}	
			if (mList.get(position).getSummary() != null) {
				String sum = mList.get(position).getSummary();
				// When "||" occurs after index 0, only the text after its last occurrence is
				// shown, so "a||b||c" shows "c"; a summary starting with "||" is shown whole, and
				// a null summary leaves the style text unchanged.
				if (sum.indexOf("||")>0) {
					holder.tv_style.setText(sum.substring(sum.lastIndexOf("||") + 2, sum.length()));
				} else {
					holder.tv_style.setText(sum);
				}
			}
			// Width 0 gives a buy button that opens the detail page. A non-zero width hides the
			// button for downloaded items, showing the gray one instead, or labels it as a
			// reservation.
			if (mList.get(position).getWidth() == 0) {
				holder.tv_buy.setText("购买");
				holder.tv_buy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mStartProDetail(temp);
					}
				});
			} else { // 已下载的不允许再次下载
				if (mList.get(position).isDownloaded()) {
					holder.tv_buy.setVisibility(View.GONE);
					holder.tv_buy_gray.setVisibility(View.VISIBLE);
				} else{// 没下载
					holder.tv_buy.setText("预订");
					holder.tv_buy.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Inside the non-zero branch a negative width still falls back to
							// mStartProDetail.
							if(mList.get(temp).getWidth()>0){
								ModuleBean.Moduledata mod = mList.get(temp);
								ProOrderData data = new ProOrderData();
								data.setCashPrice(mod.getPrice());
								data.setOrigPicture(mod.getCover());
								data.setProdIntr("");
								data.setProdName(mod.getName());
								data.setProdNum(mod.getDownNum() + "");
								data.setProId(mod.getId());
								data.setProvName("");
								// The order data fixes user type "1" and leaves intro and province
								// blank.
								data.setUserType("1");
								Intent in = new Intent(mActivity,
										ShowPhotoToDetailActivcity.class);
								in.putExtra("TEMPLATEID",mList.get(temp).getId());
								in.putExtra("BT_PAY",mList.get(temp).isDownloaded());
								in.putExtra("data", data);
								mActivity.startActivity(in);
							}else{
							mStartProDetail(temp);
						}
					}
				});
			}
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_module
				.getLayoutParams();
		// Forces the cover to mWidth x mWidth.
		lp.height = mWidth;
		lp.width=mWidth;
		holder.iv_module.setLayoutParams(lp);
			
		// A tap anywhere on the row follows the same width rule as the reservation button.
		childView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mList.get(temp).getWidth()>0){
					ModuleBean.Moduledata mod = mList.get(temp);
					ProOrderData data = new ProOrderData();
					data.setCashPrice(mod.getPrice());
					data.setOrigPicture(mod.getCover());
					data.setProdIntr("");
					data.setProdName(mod.getName());
					data.setProdNum(mod.getDownNum() + "");
					data.setProId(mod.getId());
					data.setProvName("");
					data.setUserType("1");
					Intent in = new Intent(mActivity,
							ShowPhotoToDetailActivcity.class);
					in.putExtra("TEMPLATEID",mList.get(temp).getId());
					in.putExtra("BT_PAY",mList.get(temp).isDownloaded());
					in.putExtra("data", data);
					mActivity.startActivity(in);
				}else{
				mStartProDetail(temp);
			}
				
			}
		});
		return childView;
	}

	/**
	 * Opens ShowPhotoToDetailActivcity for the stored position with the same order data as the
	 * positive-width branches.
	 */
	public class OnitemClicklietner implements View.OnClickListener {

		public int mPosition;

		public OnitemClicklietner(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			ModuleBean.Moduledata mod = mList.get(mPosition);
			ProOrderData data = new ProOrderData();
			data.setCashPrice(mod.getPrice());
			data.setOrigPicture(mod.getCover());
			data.setProdIntr("");
			data.setProdName(mod.getName());
			data.setProdNum(mod.getDownNum() + "");
			data.setProId(mod.getId());
			data.setProvName("");
			data.setUserType("1");
			Intent in = new Intent(mActivity,
					ShowPhotoToDetailActivcity.class);
			in.putExtra("TEMPLATEID",mList.get(mPosition ).getId());
			in.putExtra("BT_PAY",mList.get(mPosition ).isDownloaded());
			in.putExtra("data", data);
			mActivity.startActivity(in);
		}
	}
	/**
	 * Builds order data for ProDetailActivity. The intro is the summary text after the first "||",
	 * so "a||b||c" gives "b||c", unlike the row's style text. The product ID is taken from
	 * getHeight(), not getId(). A null or empty summary is passed through unchanged, and the raw
	 * summary also goes in the "summary" extra.
	 */
	public void mStartProDetail(int temp){
		ModuleBean.Moduledata mod = mList.get(temp);
		ProOrderData data = new ProOrderData();
		data.setCashPrice(mod.getPrice());
		data.setOrigPicture(mod.getCover());
		
		if(!TextUtils.isEmpty(mod.getSummary())){
		if(mod.getSummary().indexOf("||")>0){
			String hlhttp = mod.getSummary().substring(
					mod.getSummary().indexOf("||") + 2,
					mod.getSummary().length());
			data.setProdIntr(hlhttp);
			}else{
				data.setProdIntr(mod.getSummary());
			}
		}else{
			data.setProdIntr(mod.getSummary());
		}
		data.setProdName(mod.getName());
		data.setProdNum(mod.getDownNum() + "");
		data.setProId(mod.getHeight());
		data.setProvName("");
		data.setUserType("1");
		Intent intent = new Intent(mActivity, ProDetailActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("summary", mod.getSummary());
		mActivity.startActivity(intent);
	}
	
}
