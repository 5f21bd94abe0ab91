/*
 * Keeps a current item and a pixel offset. Drags, flings and the closing snap all go through
 * doScroll. doScroll adds to the offset, and each whole row of offset moves currentItem by one,
 * which fires the change listeners. computeScroll drives the Scroller frame by frame once the
 * finger is up. When a fling ends with a partial row left, it starts a short scroll to the nearest
 * row. When that ends it resets, clears scrolling and tells the scroll listeners.
 */
package net.dalravo.mobile.wheelview.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.wheelview.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel: five item rows, the middle one being the current item. Dragging or
 * flinging turns it, and it comes to rest on the nearest item. A cyclic wheel wraps from its last
 * item to its first.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;

	/** How far, in pixels, the items are drawn below their resting place. */
	private int offset;
	private boolean scrolling;
	private boolean touching;
	/**
	 * True while the snap to the nearest row is running, so computeScroll starts that snap only
	 * once per turn.
	 */
	private boolean justifying;
	/**
	 * The Scroller's last y, so each frame passes only the pixels moved since the previous frame.
	 */
	private int lastY;

	private final Scroller scroller;
	private final GestureDetector detector;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		bandPaint.setColor(0x2200a000);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over from where
				// the wheel is.
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// dy is the previous y minus the current y, so a finger moving down gives a
				// positive delta and moves rows down.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				lastY = 0;
				// Starts from 0 with the fling speed and almost no bound, so the wheel's own
				// limits in doScroll are what stop it.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x3fffffff, 0x3fffffff);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// The adapter must not be null. With zero items, currentItem becomes 0.
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// A cyclic wheel wraps: with 10 items, -2 becomes ((-2 % 10) + 10) % 10 = 8. Otherwise the
		// index is clamped to 0..9. The offset is not touched.
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Each row is twice the height of the text line, leaving room above and below it.
		return (fm.descent - fm.ascent) * 2;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Moves the items by delta pixels; returns false where a non-cyclic wheel hits its end. */
	private boolean doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return false;
		}
		int h = itemHeight();
		offset += delta;
		// Division truncates toward zero, so only whole rows move the item; for example, with h =
		// 50, currentItem = 3 and offset 0, a delta of 120 gives steps 2 and pos 1, and 20 pixels
		// are kept.
		int steps = offset / h;
		int pos = currentItem - steps;
		boolean moved = true;
		if (cyclic) {
			offset -= steps * h;
		} else {
			pos = Math.max(0, Math.min(pos, count - 1));
			// Only the rows the wheel really moved are taken off the offset, so at an end the
			// extra pixels stay and are caught below.
			offset -= (currentItem - pos) * h;
			// A non-cyclic wheel cannot be pulled past its first or last item: any offset beyond
			// that end is dropped and false tells a fling to stop.
			if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
				offset = 0;
				moved = false;
			}
		}
		setCurrentItem(pos);
		invalidate();
		return moved;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		// Up and cancel clear touching, which lets computeScroll take over and snap the wheel.
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		if (!touching) {
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Nothing runs until a drag or fling has begun, and while the finger is down the drag
		// alone moves the rows.
		if (!scrolling || touching) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (!doScroll(y - lastY)) {
				scroller.forceFinished(true);
			}
			lastY = y;
			// Requests the next frame so the scroller keeps advancing.
			postInvalidate();
			return;
		}
		int h = itemHeight();
		if (offset != 0 && !justifying) {
			// Come to rest on the nearest item.
			justifying = true;
			lastY = 0;
			// Goes to whichever row is nearer: with h = 50, an offset of 30 gets 20 more and
			// reaches one row, so doScroll moves to the previous item; an offset of -30 gets -20;
			// an offset of 20 gets -20 and returns to the current item.
			int delta = Math.abs(offset) > h / 2 ? (offset > 0 ? h - offset : -h - offset) : -offset;
			scroller.startScroll(0, 0, 0, delta, 200);
			postInvalidate();
			return;
		}
		// Reached once the snap has finished, or at once when nothing was left to snap. Zeroing
		// the offset removes any remainder.
		offset = 0;
		scrolling = false;
		justifying = false;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for seven "0" characters plus padding; resolveSize lets the parent's measure
		// spec override both sizes.
		int width = (int) paint.measureText("0000000") + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		int centerY = getHeight() / 2;
		// A tinted band one row high marks the centre row.
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, bandPaint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline so the text's vertical centre sits at y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Goes one row beyond each visible edge, so rows sliding in while the offset is non-zero
		// are drawn.
		for (int i = -(VISIBLE_ITEMS / 2 + 1); i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// A non-cyclic wheel leaves rows before the first item and after the last empty;
				// with no items only the band is drawn.
				continue;
			}
			float y = centerY + i * h + offset;
			// The row within half a row of the centre is black, and all others are grey.
			paint.setColor(Math.abs(y - centerY) < h / 2 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y + baseline, paint);
		}
	}
}
