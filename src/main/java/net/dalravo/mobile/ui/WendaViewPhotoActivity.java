/*
 * Pages through a list of image addresses from the intent in a JazzyViewPager with the CubeOut
 * effect. An inline PagerAdapter inflates one view_fragment page per position, loads its image
 * through the shared ImageLoader, and removes the pages the pager lets go. The starting page comes
 * from a second extra and defaults to 0.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.mode.JazzyViewPager;

/**
 * The pictures of a question or an answer (extra "transfer_parent_photolist", a list of addresses),
 * one a page, starting at "transfer_parent_photoindex".
 */
public class WendaViewPhotoActivity extends Activity {

	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_photo_view);
		// The adapter below reads this field for both its count and its addresses.
		list = (ArrayList<String>) getIntent().getSerializableExtra("transfer_parent_photolist");
		JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.parent_view_picture_viewpager);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated without attaching and then added by hand, because instantiateItem has
				// to add the page to the container itself and return the key the pager tracks.
				View page = getLayoutInflater().inflate(R.layout.view_fragment, container, false);
				ImageLoader.getInstance().displayImage(list.get(position),
						(ImageView) page.findViewById(R.id.view_touch_view), ImageViewOptions.getSamplePicOptions());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The key that instantiateItem returned is the page view, so it can be removed
				// directly.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// True only for the same object, since instantiateItem returns the page view
				// itself as its key.
				return view == object;
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		// Set after the adapter, since the pager limits the position to the adapter's count; index
		// 2 of five pictures, for example, opens on the third.
		pager.setCurrentItem(getIntent().getIntExtra("transfer_parent_photoindex", 0));
	}
}
