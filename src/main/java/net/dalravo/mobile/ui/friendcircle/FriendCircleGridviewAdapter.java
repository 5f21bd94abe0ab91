/*
 * Feeds a grid of pictures for one entry. With no video it shows one cell per image bean; with a
 * video it shows a single cell with the cover and a play marker. One cell is drawn large, while
 * several are drawn at a third of the screen width. getView reuses rows through the Viewholder tag
 * and loads images with the shared ImageLoader, adding the cell's pixel size to plain image URLs.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;

public class FriendCircleGridviewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> bean;
    private DisplayMetrics dm;
    /**
     * Must not be null, because getCount and getView call equals on it. An empty string means
     * there is no video.
     */
    private String videoPath;

    public FriendCircleGridviewAdapter(Context context,
                                       DisplayMetrics dm, MyApplication application,
                                       ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> bean, String videoPath) {

        this.context = context;
        this.dm = dm;
        this.bean = bean;
        this.videoPath = videoPath;
    }


    @Override
    public int getCount() {
        // Example: four images with an empty videoPath give 4, while any non-empty videoPath gives
        // 1 even with four images. When videoPath is empty, bean must be non-null.
        return videoPath.equals("") ? bean.size() : 1;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean, so getItem yields an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder = null;
        if (convertView == null) {
            holder = new Viewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_circle_gridview_item, null);
            holder.imagview = (ImageView) convertView.findViewById(R.id.friend_circle_gridview_item_iv);
            holder.imageViewPlay = (ImageView) convertView.findViewById(R.id.friend_circle_gridview_item_iv_play);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        // The cast needs the image view's parent in friend_circle_gridview_item to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imagview.getLayoutParams();
        // A single plain image also makes the count 1, so it is drawn large like a video cover.
        if (getCount() == 1) {
            // On a 1080x1920 display this gives 1080/3*2 = 720 wide and 1920/4 = 480 high. Integer
            // division rounds down, so a width of 1000 gives 333*2 = 666.
            lp.width = dm.widthPixels / 3 * 2;
            lp.height = dm.heightPixels / 4;
        } else {
            // On a 1080-wide display each cell is 360 wide and 340 high.
            lp.width = dm.widthPixels / 3;
            lp.height = dm.widthPixels / 3 - 20;
        }
        holder.imagview.setLayoutParams(lp);

        // entry with a video: show the cover image with a play marker
        if (!videoPath.equals("")) {

            holder.imageViewPlay.setVisibility(View.VISIBLE);

            // position is always 0 here because getCount returned 1, so the first bean supplies
            // the cover.
            if (bean != null && bean.size() > 0) {
                if (bean.get(position).getWeChat_ImgUrl() != null) {
                    ImageLoader.getInstance().displayImage(bean.get(position).getWeChat_ImgUrl(),
                            holder.imagview, ImageViewOptions.getSamplePicOptions());
                }
            } else {
                // With no beans, the marker is hidden and no image is requested.
                holder.imageViewPlay.setVisibility(View.GONE);
            }
        } else {

            if (bean.get(position).getWeChat_ImgUrl() != null) {
                // Example: a 360x340 cell requests the URL followed by @360w_340h_100q.jpg. The
                // video cover above is requested by its bare URL.
                ImageLoader.getInstance().displayImage(bean.get(position).getWeChat_ImgUrl()
                        + "@" + lp.width + "w_" + lp.height + "h_" + "100q.jpg", holder.imagview,
                        ImageViewOptions.getSamplePicOptions());
            }
        }
        return convertView;
    }


    public class Viewholder {

        public ImageView imagview;
        public ImageView imageViewPlay;
    }

}
