/*
 * A custom Android view draws a frame bitmap fitted to the view and lets the user place, drag and
 * pinch-zoom photos inside rectangular boxes of that frame, then renders the result to a JPEG.
 * onTouchEvent finds the box under the finger, records a drag delta or pinch ratio, stores a
 * status on that box's ShapeData and calls invalidate. onDraw then positions the frame, clips each
 * box and passes it to initBitmap, zoom or move, which apply any pending change and write the new
 * position, size and ratio back into ShapeData. Hit-testing, drawing and saving all share the
 * frame placement (frameRatio, frameTranslateX/Y) computed while drawing, with boxes kept in
 * unscaled frame pixels. setImageBitmap supplies the frame, shape list and application object that
 * drawing reads.
 */
package net.dalravo.mobile.photoprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.utils.Utils;

public class ZoomImageView extends View {

    /**
     * Per-box statuses kept in ShapeData; onDraw sends STATUS_INIT to initBitmap, both zoom values
     * to zoom and STATUS_MOVE to move.
     */
    public static final int STATUS_INIT = 1;

    /**
     * Set while the two fingers move apart, which enlarges the photo; STATUS_ZOOM_IN is set when
     * they close or keep the same distance.
     */
    public static final int STATUS_ZOOM_OUT = 2;

    public static final int STATUS_ZOOM_IN = 3;

    public static final int STATUS_MOVE = 4;
    public static ZoomImageView intance = null;

    public static final String DIRECTORY_PICTURES = null;

    /**
     * Minimum press time in milliseconds for isLongPressed; at zero any duration passes, so only
     * the 10-pixel movement limit and a box hit decide.
     */
    private static final long LONG_CLICK_DURATION = 0;

    /**
     * Together with ZOOM_IN_MAX, bounds totalRatio to between a quarter and eight times initRatio
     * while pinching.
     */
    public static final float ZOOM_OUT_MAX = 8;

    public static final float ZOOM_IN_MAX = 0.25f;

    public static final int TOUCH_SLOP = 20;

    /**
     * Static, so shared by every instance; initBitmap, zoom and move each overwrite it with the
     * bitmap of the box they are drawing.
     */
    public static Bitmap sourceBitmap;

    /**
     * Drawn frame width divided by the application's background width, recomputed in
     * initFrameBitmap on every draw.
     */
    public static float bgscale;

    public Bitmap frameBitmap;

    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public int bgwidth;

    /**
     * View size captured in onLayout; frame fitting divides by these values, so they are zero
     * until the first layout.
     */
    public int width;

    public int height;

    /**
     * Status of the latest gesture, copied into the ShapeData of the box being touched.
     */
    public int currentStatus;

    /**
     * Midpoint of the two pointers, used by zoom as the fixed point of the scaling.
     */
    public float centerPointX;

    public float centerPointY;

    /**
     * Scaled size of the last photo drawn, written back as image_w and image_h.
     */
    public float currentBitmapWidth;

    public float currentBitmapHeight;

    /**
     * Static size of the frame as drawn in the view, set in initFrameBitmap.
     */
    public static float currentFrameWidth;

    public static float currentFrameHeight;

    /**
     * Drag delta from the previous ACTION_MOVE sample; move applies it on the next draw.
     */
    public float movedDistanceX;

    public float movedDistanceY;

    /**
     * Scratch translation of the last item positioned; initFrameBitmap and the photo methods all
     * overwrite it.
     */
    public float totalTranslateX;

    public float totalTranslateY;

    /**
     * Scale of the photo being edited; pinch handling clamps it, while initBitmap, zoom and move
     * reload it from ShapeData.
     */
    public float totalRatio;

    /**
     * Ratio of the new to the previous finger distance for the last applied pinch step; zoom
     * multiplies the stored image ratio by it.
     */
    private float scaledRatio;

    /**
     * Static matrices shared by all instances; each use calls reset first, so no earlier transform
     * carries over.
     */
    public static Matrix matrixPhoto = new Matrix();

    public static Matrix matrixFrame = new Matrix();

    /**
     * Top-left of the drawn frame in view coordinates; saveBitmap subtracts these to move view
     * coordinates into the output bitmap.
     */
    public static float frameX;

    public static float frameY;

    /**
     * Stay at -1 until the first draw of a frame sets them.
     */
    public static float frameWidth = -1;

    public static float frameHeight = -1;

    /**
     * Box id targeted by the current gesture, -1 when none; during onDraw only this box takes the
     * pending move or zoom.
     */
    private int current_box_id = -1;

    public double fingerDis;

    private double lastFingerDis;

    /**
     * isLongPressed calls this without a null check, so it must be set before any tap is released
     * inside a box.
     */
    public LongOneClick longOneClick;

    private float long_click_down_x;

    private float long_click_down_y;

    private float long_click_up_x;

    private float long_click_up_y;

    private long long_click_down_time;

    private long long_click_up_time;

    /**
     * Absolute paths of saved JPEGs, each path listed once.
     */
    public ArrayList<String> list = new ArrayList<String>();

    public boolean ismove = false;

    public boolean isup = false;

    public boolean ischange = true;

    public ArrayList<PhotoEditActivity.ShapeData> shapeList = new ArrayList<PhotoEditActivity.ShapeData>();

    public MyApplication myapplication;

    public boolean hasPhoto = false;

    /**
     * Starting scale used as the base for the zoom limits; initFrameBitmap and initBitmap both
     * overwrite it, so the limits follow whichever of them ran last.
     */
    private float initRatio;

    /**
     * Scale from frame bitmap pixels to view pixels; -1 until calcFrameRatio or initFrameBitmap
     * runs.
     */
    public float frameRatio = -1;

    /**
     * View offset of the frame's top-left, added to every scaled box coordinate.
     */
    public float frameTranslateX = -1;

    public float frameTranslateY = -1;

    /**
     * -1 means there is no previous move sample, so the first ACTION_MOVE after a reset produces a
     * zero delta.
     */
    public float lastXMove = -1;

    public float lastYMove = -1;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the frame bitmap and the shapes whose photos are drawn inside it.
     * 
     * @param bitmap
     * @param mShapeDataList
     * @param myapplication
     */
    public void setImageBitmap(Bitmap bitmap, ArrayList<PhotoEditActivity.ShapeData> mShapeDataList,
            MyApplication myapplication) {
        this.frameBitmap = bitmap;
        this.shapeList = mShapeDataList;
        this.myapplication = myapplication;
        // Uses the width and height last captured by onLayout; initFrameBitmap recomputes
        // frameRatio on every draw anyway.
        calcFrameRatio();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dimensions are refreshed only when the layout actually changed.
        if (changed) {
            width = getWidth();
            height = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int xPoint = (int) event.getX();
        int yPoint = (int) event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                long_click_down_x = event.getX();
                long_click_down_y = event.getY();
                long_click_down_time = System.currentTimeMillis();

                // Box under the first finger; -1 means later moves in this gesture change no
                // photo.
                current_box_id = getBoxId(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger starts a pinch, aimed at the box under
                // pointer 0, or under pointer 1 if pointer 0 is outside every box.
                if (event.getPointerCount() == 2) {
                    // 当有两个手指按在屏幕上时，计算两指之间的距离
                    lastFingerDis = distanceBetweenFingers(event);
                    current_box_id = getBoxId(event.getX(0), event.getY(0));
                    if (current_box_id < 0) {
                        current_box_id = getBoxId(event.getX(1), event.getY(1));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A one-finger drag acts only when the gesture began inside a box.
                if (event.getPointerCount() == 1 && current_box_id >= 0) {
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // The first sample after a reset seeds the last position, so this step moves
                    // nothing.
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                    }
                    currentStatus = STATUS_MOVE;
                    // Marks the box so onDraw sends it to move; a box keeps its last status after
                    // the gesture ends.
                    int index = getIndexByBoxId(current_box_id);
                    if (index >= 0) {
                        shapeList.get(index).setImage_status(currentStatus);
                    }
                    // Example: a last x of 100 and a new x of 112 give movedDistanceX = 12, which
                    // move adds to the stored image_x.
                    movedDistanceX = xMove - lastXMove;
                    movedDistanceY = yMove - lastYMove;
                    if (Math.abs(movedDistanceX) > TOUCH_SLOP || Math.abs(movedDistanceX) > TOUCH_SLOP) {
                    }
                    // invalidate only schedules onDraw, so each draw applies the delta stored by
                    // the latest ACTION_MOVE.
                    invalidate();
                    lastXMove = xMove;
                    lastYMove = yMove;
                } else if (event.getPointerCount() == 2) {
                    // 有两个手指按在屏幕上移动时，为缩放状态
                    centerPointBetweenFingers(event);
                    fingerDis = distanceBetweenFingers(event);
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    int index = getIndexByBoxId(current_box_id);
                    if (index >= 0) {
                        shapeList.get(index).setImage_status(currentStatus);
                    }

                    // A step is taken only while below the upper limit when spreading or above the
                    // lower limit when closing. Example with initRatio 0.5: the limits are 4.0 and
                    // 0.125, and totalRatio 3.5 spread by 200/160 gives 4.375, which is clamped to
                    // 4.0.
                    if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < ZOOM_OUT_MAX
                            * initRatio)
                            || (currentStatus == STATUS_ZOOM_IN && totalRatio > ZOOM_IN_MAX
                                    * initRatio)) {
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio = totalRatio * scaledRatio;
                        if (totalRatio > ZOOM_OUT_MAX * initRatio) {
                            totalRatio = ZOOM_OUT_MAX * initRatio;
                        } else if (totalRatio < ZOOM_IN_MAX * initRatio) {
                            totalRatio = ZOOM_IN_MAX * initRatio;
                        }
                        invalidate();
                        // lastFingerDis advances only when a step is applied, so at a limit later
                        // distances are still compared with the last applied one.
                        lastFingerDis = fingerDis;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                long_click_up_x = event.getX();
                long_click_up_y = event.getY();
                long_click_up_time = System.currentTimeMillis();

                // Drag state and the target box are cleared before the tap test, which hit-tests
                // the release position by itself.
                lastXMove = -1;
                lastYMove = -1;
                current_box_id = -1;

                // Fires longOneClick for a press released within 10 px on each axis of where it
                // started, over a box.
                if (isLongPressed(long_click_down_x, long_click_down_y, long_click_up_x,
                        long_click_up_y, long_click_down_time, long_click_up_time)) {

                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 当手指离开屏幕时，将lastXMove和lastYMove设为-1，防止第二根手指松开后，第一根手指拖动事件从头开始执行
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
            default:
                break;
        }
        return true;
    }

    /** Returns the box id of the shape containing the point, or -1. */
    private int getBoxId(float x, float y) {
        // Boxes are stored in frame pixels and mapped to the view by frameRatio and
        // frameTranslate. Edges are exclusive, and with overlapping boxes the first one in list
        // order wins. Example: box_x 50, frameRatio 0.5 and frameTranslateX 20 put the left edge
        // at 45.
        int box_id = -1;
        for (int i = 0; i < shapeList.size(); i++) {
            float shape_boxx = frameTranslateX + shapeList.get(i).getBox_x() * frameRatio;
            float shape_boxy = frameTranslateY + shapeList.get(i).getBox_y() * frameRatio;
            float shape_boxw = shapeList.get(i).getBox_w() * frameRatio;
            float shape_boxh = shapeList.get(i).getBox_h() * frameRatio;
            if (x > shape_boxx && x < shape_boxx + shape_boxw && y > shape_boxy
                    && y < shape_boxy + shape_boxh) {
                box_id = shapeList.get(i).getBox_id();
                break;
            }
        }

        return box_id;
    }

    /**
     * Returns true and notifies the listener only when the press moved at most 10 px on each axis,
     * lasted at least LONG_CLICK_DURATION and ended inside a box.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY,
            long lastDownTime, long thisEventTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= LONG_CLICK_DURATION) {
            int id = getBoxId(thisX, thisY);
            if (id >= 0) {
                longOneClick.longOneclick(id);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Linear search returning the first shape with the id, or -1 when none matches.
     */
    private int getIndexByBoxId(int id) {
        int index = -1;
        for (int i = 0; i < shapeList.size(); i++) {
            if (shapeList.get(i).getBox_id() == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Null when the id is unknown or the shape has no image yet.
     */
    private Bitmap getBitmapByBoxId(int id) {

        Bitmap bitmap = null;
        int i = getIndexByBoxId(id);
        if (i >= 0) {
            bitmap = shapeList.get(i).getImage_bitmap();
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hasPhoto = false;
        canvas.save();
        // The frame is positioned first because the box placement below depends on the frameRatio
        // and frameTranslate it sets.
        initFrameBitmap(canvas);

        canvas.restore();

        for (int i = 0; i < shapeList.size(); i++) {

            PhotoEditActivity.ShapeData data = shapeList.get(i);

            // Shapes without an image are skipped, so only the frame shows there.
            boolean hasbitmap = data.getImage_bitmap() != null;
            if (hasbitmap) {
                canvas.save();
                float shape_boxx = frameTranslateX + shapeList.get(i).getBox_x() * frameRatio;
                float shape_boxy = frameTranslateY + shapeList.get(i).getBox_y() * frameRatio;
                float shape_boxw = shapeList.get(i).getBox_w() * frameRatio;
                float shape_boxh = shapeList.get(i).getBox_h() * frameRatio;

                RectF r = new RectF(shape_boxx, shape_boxy, shape_boxx + shape_boxw, shape_boxy
                        + shape_boxh);
                // The clip keeps a moved or enlarged photo inside its box; save and restore limit
                // the clip to this one box.
                canvas.clipRect(r);

                switch (data.getImage_status()) {
                    case STATUS_INIT:
                        initBitmap(canvas, shapeList.get(i).getBox_id());
                        break;
                    case STATUS_ZOOM_OUT:
                    case STATUS_ZOOM_IN:
                        zoom(canvas, shapeList.get(i).getBox_id());
                        break;
                    case STATUS_MOVE:
                        move(canvas, shapeList.get(i).getBox_id());
                        break;
                    default:
                        break;
                }

                canvas.restore();
            }
        }

        // The frame is drawn again after the photos, so it sits on top of them.
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, matrixFrame, null);
        }
    }

    /**
     * For the gesture's box, multiplies the stored ratio by scaledRatio about the finger midpoint
     * and saves the result, so each draw adds one step on top of the stored state. Other boxes in
     * a zoom status are redrawn at their stored ratio and position.
     */
    private void zoom(Canvas canvas, int id) {
        int index = getIndexByBoxId(id);
        sourceBitmap = getBitmapByBoxId(id);
        if (sourceBitmap != null && index >= 0) {
            matrixPhoto.reset();
            if (id == current_box_id) {
                totalRatio = shapeList.get(index).getImage_ratio() * scaledRatio;
                matrixPhoto.postScale(totalRatio, totalRatio);
                float scaledWidth = sourceBitmap.getWidth() * totalRatio;
                float scaledHeight = sourceBitmap.getHeight() * totalRatio;
                totalTranslateX = shapeList.get(index).getImage_x();
                totalTranslateY = shapeList.get(index).getImage_y();
                // Scaling about a point c turns a translation t into t*s + c*(1-s). Example: t =
                // 100, c = 300 and s = 1.2 give 120 - 60 = 60, keeping the content under the
                // midpoint in place.
                float translateX = totalTranslateX * scaledRatio + centerPointX
                        * (1 - scaledRatio);
                float translateY = totalTranslateY * scaledRatio + centerPointY
                        * (1 - scaledRatio);
                Log.i("PHOTO", "zoom: id=" + id + ", totalTranslateX=" + totalTranslateX + ", totalTranslateY=" + totalTranslateY);
                Log.i("PHOTO", "zoom: id=" + id + ", centerPointX=" + centerPointX + ", centerPointY=" + centerPointY);
                Log.i("PHOTO", "zoom: id=" + id + ", totalTranslateX=" + translateX + ", totalTranslateY=" + translateY);
                Log.i("PHOTO", "zoom: id=" + id + ", scaledRatio=" + scaledRatio + ", totalRatio=" + totalRatio);
                matrixPhoto.postTranslate(translateX, translateY);
                totalTranslateX = translateX;
                totalTranslateY = translateY;
                currentBitmapWidth = scaledWidth;
                currentBitmapHeight = scaledHeight;

                shapeList.get(index).setImage_x(totalTranslateX);
                shapeList.get(index).setImage_y(totalTranslateY);
                shapeList.get(index).setImage_w(currentBitmapWidth);
                shapeList.get(index).setImage_h(currentBitmapHeight);
                shapeList.get(index).setImage_ratio(totalRatio);
            } else {
                matrixPhoto.postScale(shapeList.get(index).getImage_ratio(),
                        shapeList.get(index).getImage_ratio());
                matrixPhoto.postTranslate(shapeList.get(index).getImage_x(), shapeList
                        .get(index).getImage_y());

            }
            Log.i("PHOTO", "zoom: id=" + id + ", x=" + totalTranslateX + ", y=" + totalTranslateY + ", ratio=" + totalRatio);
            canvas.drawBitmap(sourceBitmap, matrixPhoto, null);
        }
    }

    /**
     * For the gesture's box, adds the latest drag delta to the stored position and saves it,
     * keeping the ratio; other boxes in move status are redrawn unchanged.
     */
    private void move(Canvas canvas, int id) {
        int index = getIndexByBoxId(id);
        sourceBitmap = getBitmapByBoxId(id);
        if (sourceBitmap != null && index >= 0) {
            totalTranslateX = shapeList.get(index).getImage_x();
            totalTranslateY = shapeList.get(index).getImage_y();
            totalRatio = shapeList.get(index).getImage_ratio();
            matrixPhoto.reset();
            if (id == current_box_id) {
                float translateX = totalTranslateX + movedDistanceX;
                float translateY = totalTranslateY + movedDistanceY;
                matrixPhoto.postScale(totalRatio, totalRatio);
                matrixPhoto.postTranslate(translateX, translateY);
                totalTranslateX = translateX;
                totalTranslateY = translateY;

                shapeList.get(index).setImage_x(totalTranslateX);
                shapeList.get(index).setImage_y(totalTranslateY);

            } else {
                matrixPhoto.postScale(totalRatio, totalRatio);
                matrixPhoto.postTranslate(totalTranslateX, totalTranslateY);
            }
            Log.i("PHOTO", "move: id=" + id + ", x=" + totalTranslateX + ", y=" + totalTranslateY + ", ratio=" + totalRatio);
            canvas.drawBitmap(sourceBitmap, matrixPhoto, null);
        }
    }

    /**
     * A non-null bitmap means the index was found. On the first draw (image_w still 0) the photo
     * is fitted and centred in its box; later draws replay the stored values.
     */
    private void initBitmap(Canvas canvas, int id) {
        int index = getIndexByBoxId(id);
        sourceBitmap = getBitmapByBoxId(id);
        if (sourceBitmap != null) {
            matrixPhoto.reset();
            if (shapeList.get(index).getImage_w() == 0) {
                float shape_boxx = frameTranslateX + shapeList.get(index).getBox_x() * frameRatio;
                float shape_boxy = frameTranslateY + shapeList.get(index).getBox_y() * frameRatio;
                float shape_boxw = shapeList.get(index).getBox_w() * frameRatio;
                float shape_boxh = shapeList.get(index).getBox_h() * frameRatio;

                // The photo is measured at frame scale. If it overflows the box, it is scaled to
                // fit along the axis with the larger overflow in pixels. Example: frameRatio 0.5
                // and a 1000x800 photo give 500x400; in a 200x300 box the overflows are 300 and
                // 100, so ratio = 0.4 and initRatio = 0.2.
                float bitmapWidth = sourceBitmap.getWidth() * frameRatio;
                float bitmapHeight = sourceBitmap.getHeight() * frameRatio;
                if (bitmapWidth > shape_boxw || bitmapHeight > shape_boxh) {
                    float ratio;
                    if (bitmapWidth - shape_boxw > bitmapHeight - shape_boxh) {
                        // 如果图片宽度大于boxW，则初始化的时候需要缩放，将图片宽度缩放至boxW宽度
                        ratio = shape_boxw / (bitmapWidth * 1f);
                    } else {
                        // 如果图片的高度大于boxH，则初始化的时候需要缩放，将图片高度缩放至boxH高度
                        ratio = shape_boxh / (bitmapHeight * 1f);
                    }
                    initRatio = frameRatio * ratio;
                    totalRatio = initRatio;
                    matrixPhoto.postScale(totalRatio, totalRatio);
                    // Centres the scaled photo in the box; in the example above it is drawn
                    // 200x160, with 70 px above and below.
                    float initTranslateX = shape_boxx + (shape_boxw - bitmapWidth * ratio) / 2f;
                    float initTranslateY = shape_boxy + (shape_boxh - bitmapHeight * ratio) / 2f;

                    matrixPhoto.postTranslate(initTranslateX, initTranslateY);
                    totalTranslateX = initTranslateX;
                    totalTranslateY = initTranslateY;

                    currentBitmapWidth = sourceBitmap.getWidth() * totalRatio;
                    currentBitmapHeight = sourceBitmap.getHeight() * totalRatio;

                } else {
                    // A photo that already fits is drawn at frame scale and centred, with margins
                    // left around it.
                    initRatio = frameRatio;
                    totalRatio = initRatio;

                    matrixPhoto.postScale(totalRatio, totalRatio);
                    float initTranslateX = shape_boxx + (shape_boxw - bitmapWidth) / 2f;
                    float initTranslateY = shape_boxy + (shape_boxh - bitmapHeight) / 2f;
                    matrixPhoto.postTranslate(initTranslateX, initTranslateY);
                    totalTranslateX = initTranslateX;
                    totalTranslateY = initTranslateY;

                    currentBitmapWidth = sourceBitmap.getWidth() * totalRatio;
                    currentBitmapHeight = sourceBitmap.getHeight() * totalRatio;
                }
                // Saving image_w makes it non-zero, so later STATUS_INIT draws take the replay
                // branch.
                shapeList.get(index).setImage_x(totalTranslateX);
                shapeList.get(index).setImage_y(totalTranslateY);
                shapeList.get(index).setImage_w(currentBitmapWidth);
                shapeList.get(index).setImage_h(currentBitmapHeight);
                shapeList.get(index).setImage_ratio(totalRatio);

            } else {
                float ratio = shapeList.get(index).getImage_ratio();
                matrixPhoto.postScale(ratio, ratio);
                matrixPhoto.postTranslate(shapeList.get(index).getImage_x(), shapeList
                        .get(index).getImage_y());
                totalTranslateX = shapeList.get(index).getImage_x();
                totalTranslateY = shapeList.get(index).getImage_y();
                currentBitmapWidth = shapeList.get(index).getImage_w();
                currentBitmapHeight = shapeList.get(index).getImage_h();
                // initRatio takes the stored ratio, so the zoom limits become relative to the
                // scale at this draw.
                initRatio = ratio;
                totalRatio = ratio;
            }
            canvas.drawBitmap(sourceBitmap, matrixPhoto, null);
        }
    }

    /**
     * Fits the frame to the view along the axis that overflows proportionally more, or centres it
     * unscaled when it fits, then sets the frame fields the rest of the view uses. Example: a
     * 1080x1500 view and a 2000x2400 frame give xx 1.85 and yy 1.6, so ratio = 0.54, and the frame
     * is drawn 1080x1296 at y = 102.
     */
    private void initFrameBitmap(Canvas canvas) {
        if (frameBitmap != null) {

            matrixFrame.reset();

            int bitmapWidth = frameBitmap.getWidth();
            int bitmapHeight = frameBitmap.getHeight();
            if (bitmapWidth > width || bitmapHeight > height) {
                float xx = bitmapWidth / (float) width;
                float yy = bitmapHeight / (float) height;

                if (xx > yy) {
                    // 如果图片宽度大于屏幕宽度，则初始化的时候需要缩放，将图片宽度缩放至屏幕宽度
                    float ratio = width / (bitmapWidth * 1f);
                    float initTranslateX = 0;
                    float initTranslateY = (height - bitmapHeight * ratio) / 2f;
                    frameY = (height - bitmapHeight * ratio) / 2f;
                    frameX = 0;
                    matrixFrame.postScale(ratio, ratio);
                    matrixFrame.postTranslate(initTranslateX, initTranslateY);
                    totalTranslateY = initTranslateY;

                    initRatio = ratio;
                    totalRatio = ratio;
                } else {
                    // 如果图片的高度大于屏幕高度，则初始化的时候需要缩放，将图片高度缩放至屏幕高度
                    float ratio = height / (bitmapHeight * 1f);
                    float initTranslateX = (width - bitmapWidth * ratio) / 2f;
                    float initTranslateY = 0;

                    matrixFrame.postScale(ratio, ratio);
                    matrixFrame.postTranslate(initTranslateX, initTranslateY);
                    totalTranslateX = initTranslateX;

                    initRatio = ratio;
                    totalRatio = ratio;
                    frameY = 0;
                    frameX = (width - bitmapWidth * ratio) / 2f;
                }
                currentFrameWidth = bitmapWidth * initRatio;
                currentFrameHeight = bitmapHeight * initRatio;
                // myapplication must already be set by setImageBitmap.
                bgscale = currentFrameWidth / myapplication.getBgwidth();
            } else {
                float initTranslateX = (width - frameBitmap.getWidth()) / 2f;
                float initTranslateY = (height - frameBitmap.getHeight()) / 2f;

                matrixFrame.postTranslate(initTranslateX, initTranslateY);
                totalTranslateX = initTranslateX;
                totalTranslateY = initTranslateY;
                initRatio = 1.0f;
                totalRatio = 1.0f;
                currentFrameWidth = bitmapWidth;
                currentFrameHeight = bitmapHeight;
                frameY = initTranslateY;
                frameX = initTranslateX;
                bgscale = currentFrameWidth / myapplication.getBgwidth();
            }
            frameRatio = initRatio;

            frameWidth = frameBitmap.getWidth() * frameRatio;
            frameHeight = frameBitmap.getHeight() * frameRatio;
            // Centring reproduces frameX and frameY in every branch, and box placement uses these
            // values.
            frameTranslateX = (width - frameWidth) / 2f;
            frameTranslateY = (height - frameHeight) / 2f;
            canvas.drawBitmap(frameBitmap, matrixFrame, null);
            // Sets PhotoEditActivity's static isnext and isprevious flags each time a frame is
            // drawn.
            PhotoEditActivity.isnext = true;
            PhotoEditActivity.isprevious = true;
        }
    }

    /**
     * Distance between the first two pointers.
     * 
     * @param event
     * @return
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; offsets of 3 and 4 give 5.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Midpoint between the first two pointers.
     * 
     * @param event
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2f;
        centerPointY = (yPoint0 + yPoint1) / 2f;
    }

    /**
     * Renders the placed photos and the frame into a bitmap and saves it as a JPEG
     * named after the upload id and page id.
     * 
     * @param pageid
     */
    public void saveBitmap(int pageid) {
        // The output is the frame at its on-screen size (its bitmap size times frameRatio) in
        // RGB_565, which stores no alpha.
        try {
            // 获取当前imageView的图片，并将其保存在sd卡中
            Bitmap newBitmap = Bitmap.createBitmap((int) (frameBitmap.getWidth() * frameRatio),
                    (int) (frameBitmap.getHeight() * frameRatio),
                    Bitmap.Config.RGB_565);
            SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(newBitmap);
            imageCache.put("", softBitmap);

            Canvas canvas = new Canvas(newBitmap);
            canvas.save();
            canvas.drawBitmap(newBitmap, 0, 0, null);
            // White fills every pixel that neither a photo nor the frame covers.
            canvas.drawColor(Color.WHITE);
            canvas.restore();
            Log.i("PHOTO", "****************** Start Save ******************");
            for (int i = 0; i < shapeList.size(); i++) {
                PhotoEditActivity.ShapeData data = shapeList.get(i);

                boolean hasbitmap = data.getImage_bitmap() != null;
                if (hasbitmap) {
                    canvas.save();
                    float box_x = frameTranslateX + data.getBox_x() * frameRatio;
                    float box_y = frameTranslateY + data.getBox_y() * frameRatio;
                    float box_w = data.getBox_w() * frameRatio;
                    float box_h = data.getBox_h() * frameRatio;

                    // The output's origin is the frame's top-left, so subtracting frameX and
                    // frameY moves view coordinates into it. Example: frameY 102 and a box top at
                    // 300 in the view give 198 in the output.
                    RectF r = new RectF(box_x - frameX, box_y - frameY, box_x + box_w - frameX, box_y + box_h - frameY);
                    canvas.clipRect(r);

                    Log.i("PHOTO", "-------------------index: i=" + i + "----------------------------");
                    Log.i("PHOTO", "frame: rectX=" + (box_x - frameX) + ", rectY=" + (box_y - frameY) + ", rectW=" + (box_x + box_w - frameX) + ", rectH=" + (box_y + box_h - frameY));
                    Log.i("PHOTO", "image: ratio=" + data.getImage_ratio());
                    Log.i("PHOTO", "image: imgX=" + (data.getImage_x() - frameX) + ", imgY=" + (data.getImage_y() - frameY) + ", rectW=" + data.getImage_bitmap().getWidth() + ", rectH=" + data.getImage_bitmap().getHeight());

                    // Each photo is redrawn from its stored ratio and position, the same values
                    // onDraw uses on screen.
                    matrixPhoto.reset();
                    matrixPhoto.postScale(data.getImage_ratio(), data.getImage_ratio());
                    matrixPhoto.postTranslate(data.getImage_x() - frameX, data.getImage_y() - frameY);
                    canvas.drawBitmap(data.getImage_bitmap(), matrixPhoto, null);

                    canvas.restore();
                }
            }
            Log.i("PHOTO", "****************** End Save ******************");
            canvas.save();
            
            Matrix m = new Matrix();
            // The frame goes on last, scaled by frameRatio with no view offset, so it covers the
            // photos as it does on screen.
            m.postScale(frameRatio, frameRatio);
            canvas.drawBitmap(frameBitmap, m, null);
            canvas.restore();
            
            File file = new File(Utils.PhotoPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The name joins PhotoEditActivity.uploadid and the page id, so saving the same page
            // again writes over its file.
            String jpgName = PhotoEditActivity.uploadid + "_" + pageid + ".jpg";
            file = new File(file, jpgName);
            String sdPath = file.getAbsolutePath();
            // A failed write is printed and its path is not listed. Any other exception in this method ends the save
            // with nothing reported.
            try {
                FileOutputStream fileout = new FileOutputStream(sdPath);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
                fileout.flush();
                fileout.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // The path is appended only when it is not already in the list.
            boolean is = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(sdPath)) {
                    list.get(i).replace(list.get(i), sdPath);
                    is = true;
                }
            }

            if (!is) {
                list.add(sdPath);
            }
            if (newBitmap != null && newBitmap.isRecycled()) {
                newBitmap.recycle();
            }

            if (sourceBitmap != null && sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (frameBitmap != null && frameBitmap.isRecycled()) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Same fit rule as initFrameBitmap, but only frameRatio is set; with no frame bitmap,
     * frameRatio is left as it was.
     */
    public void calcFrameRatio() {
        if (frameBitmap != null) {
            int bitmapWidth = frameBitmap.getWidth();
            int bitmapHeight = frameBitmap.getHeight();
            if (bitmapWidth > width || bitmapHeight > height) {
                float xx = bitmapWidth / (float) width;
                float yy = bitmapHeight / (float) height;
                if (xx > yy) {
                    // 如果图片宽度大于屏幕宽度，则初始化的时候需要缩放，将图片宽度缩放至屏幕宽度
                    frameRatio = width / (bitmapWidth * 1f);
                } else {
                    // 如果图片的高度大于屏幕高度，则初始化的时候需要缩放，将图片高度缩放至屏幕高度
                    frameRatio = height / (bitmapHeight * 1f);
                }
            } else {
                frameRatio = 1.0f;
            }
        }
    }

    public float getFrameRatio() {
        return frameRatio;
    }

    /**
     * Needed before a tap released inside a box reaches isLongPressed.
     */
    public void setLongOneClick(LongOneClick longOneClick) {
        this.longOneClick = longOneClick;
    }

    /**
     * Called with the box id when a box is tapped.
     */
    public interface LongOneClick {

        public void longOneclick(int box_id);
    }

}
