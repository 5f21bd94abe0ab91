/*
 * Clips everything drawn by the ImageView to the outline from buildClip. The outline is rebuilt on
 * every draw, so it follows the current size. Subclasses change the shape by overriding buildClip
 * alone.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private final Path mClip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The outline the picture is clipped to, for a view of w by h pixels. */
	protected void buildClip(Path path, int w, int h) {
		// The corner radius is 6 dp, so at density 2 the corners are rounded with a radius of 12
		// px.
		float r = 6 * getResources().getDisplayMetrics().density;
		path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		buildClip(mClip, getWidth(), getHeight());
		// Saving and restoring the canvas limits the clip to the picture, so anything a subclass
		// draws after super.onDraw is not clipped.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
