/*
 * Renders a one-picture answer the same way TopicInfoAltasLayout renders pictures.
 */
package net.dalravo.mobile.ui.protal.view;

import android.content.Context;

/** The picture of a one-picture answer. */
public class TopicInfoPicLayout extends TopicInfoAltasLayout {

	public TopicInfoPicLayout(Context context) {
		super(context);
	}
}
