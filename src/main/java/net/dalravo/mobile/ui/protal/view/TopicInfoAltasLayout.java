/*
 * Turns each content part of an answer into an ImageView whose picture ImageLoader loads from the
 * part's TEXT; TopicInfoBaseLayout stacks these views vertically.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.model.TopicInfoContent;

/** The pictures of an answer (each part's TEXT is a picture's address). */
public class TopicInfoAltasLayout extends TopicInfoBaseLayout {

	public TopicInfoAltasLayout(Context context) {
		super(context);
	}

	@Override
	protected View item(TopicInfoContent content) {
		ImageView image = new ImageView(getContext());
		// Keeps the picture's aspect ratio when the view is sized to its bounds.
		image.setAdjustViewBounds(true);
		ImageLoader.getInstance().displayImage(content.getTEXT(), image, ImageViewOptions.getSamplePicOptions());
		return image;
	}
}
