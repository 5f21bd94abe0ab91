/*
 * Reuses RoundedImageView's clip-then-draw step with a circle in place of the rounded rectangle,
 * then strokes a ring over the clipped picture. The ring is 2 dp wide, and setBorderColor redraws
 * it in a new colour.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * ImageView drawing its picture as a circle inside a ring (white unless setBorderColor says
 * otherwise), as used for avatars.
 */
public class CircleImageBorderView extends RoundedImageView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageBorderView(Context context) {
		this(context, null);
	}

	public CircleImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mBorderPaint.setColor(Color.WHITE);
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void buildClip(Path path, int w, int h) {
		// The largest circle that fits, centred; in a 100 by 80 view it has a radius of 40.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mBorderPaint.getStrokeWidth() / 2;
		// Drawn after super.onDraw has restored the canvas, so the ring is not clipped. The radius
		// is pulled in by half the stroke so the whole ring stays inside the view: at density 2
		// the stroke is 4 px, and in a 100 by 80 view it runs from radius 36 to 40.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f - half, mBorderPaint);
	}
}
