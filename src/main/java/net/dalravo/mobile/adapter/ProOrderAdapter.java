/*
 * Binds a list of product orders to rows, each showing a name, a short intro, a yuan price and a
 * square picture, and opens the product detail screen when a row is tapped. getView reuses rows
 * through a Holder stored in the view tag but looks up every child view again on each bind. The
 * picture is sized from the side length passed to the constructor and loaded through xUtils
 * BitmapUtils. The tap handler reads the list again when clicked, so the list must still hold the
 * bound position at that point.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.parent.R;
import net.dalravo.mobile.parent.video.ProOrderData;
import net.dalravo.mobile.ui.ali.ProDetailActivity;

public class ProOrderAdapter extends BaseAdapter {
	private Context context;
	private List<ProOrderData> mlist;
	private BitmapUtils mBitmaputil;
	private int mD;
	/**
	 * The list is kept by reference, so changes made to it outside show up after
	 * notifyDataSetChanged; d becomes the picture's width and height in pixels.
	 */
	public ProOrderAdapter(List<ProOrderData> list,Context context,int d) {
		mlist = list;
		this.context = context;
		mBitmaputil = new BitmapUtils(context);
		mD = d;
		 // Universal Image Loader options that use message_avatar as the stub, empty-URI and
		 // failure image, with memory and disk caching and a 200 ms fade-in.
		 options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.message_avatar)
		 .showImageForEmptyUri(R.drawable.message_avatar)
		 .showImageOnFail(R.drawable.message_avatar)
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .displayer(new FadeInBitmapDisplayer(200))
		 .build();

	}

	
	@Override
	public int getCount() {
		return mlist.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so ids are not stable across list changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final ProOrderData data;

		// Only a fresh inflation creates a Holder; a recycled row reuses the one in its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
			holder = new Holder();
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
	     holder.icon = (ImageView) convertView.findViewById(R.id.iv_order);

		    data = mlist.get(position);
		    // Resets a recycled row's picture before the asynchronous load so the previous order's
		    // image is not shown meanwhile.
		    holder.icon.setImageResource(R.drawable.image_load_faileure);
		    holder.tv_name = (TextView)convertView.findViewById(R.id.tv_module_name_item_shiguangjiyi);
		    holder.tv_style = (TextView)convertView.findViewById(R.id.tv_module_style_item_shiguangjiyi);
		    holder.tv_price = (TextView)convertView.findViewById(R.id.tv_module_price_item_shiguangjiyi);
		    holder.tv_buy = (TextView)convertView.findViewById(R.id.tv_module_buy_item_shiguangjiyi);
		    
		    holder.tv_name.setText(mlist.get(position).getProdName());
		   String str ;
		   // Intros over 8 characters are cut and dotted: "ABCDEFGHIJ" becomes "ABCDEFGH....",
		   // while an 8-character intro is shown whole; getProdIntr() must not be null.
		   if(mlist.get(position).getProdIntr().length()>8){
			   String old = mlist.get(position).getProdIntr();
			   str = old.substring(0, 8) + "....";
		   }else{
			   str = mlist.get(position).getProdIntr();
		   }
		    holder.tv_style.setText(str);
		    holder.tv_price.setText("￥"+mlist.get(position).getCashPrice()+"元");
		    
		    // Assumes the icon sits in a LinearLayout, otherwise the cast throws; the shared side
		    // length keeps every picture square.
		    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		    param.height = mD;
		    param.width = mD;
		    holder.icon.setLayoutParams(param);
		    mBitmaputil.display(holder.icon, mlist.get(position).getOrigPicture());

		// A new listener is set on every bind so a recycled row opens the order it now shows
		// rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, ProDetailActivity.class);
					intent.putExtra("PreviewUrl", mlist.get(position).getPreviewUrl());
					intent.putExtra("data",data);
					context.startActivity(intent);
			}
		});

		return convertView;
	}
	 public static Map<String, Bitmap> imageCeche = new HashMap<String, Bitmap>();
	    public static final String sdPath = Environment
	            .getExternalStorageDirectory().getAbsolutePath();
	    protected DisplayImageOptions options;

	class Holder{
		 public TextView tv_name;
		 public TextView tv_style;
		 public TextView tv_num;
		 public TextView tv_price;
		 public TextView tv_buy;
		 public ImageView icon;
	}

}
