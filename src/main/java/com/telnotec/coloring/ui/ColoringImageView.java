/*
 * Shows a line-art bitmap that the user colors by tapping. A tap on a pixel that is neither black
 * nor the fill color is stored as a touch point, and the next onDraw takes an undo snapshot,
 * switches to a mutable ARGB_8888 copy and runs the native flood fill from that point. The bitmap
 * comes from setBitmap, or from a resource or drawable that posted runnables load once the view
 * has a measured size, scaled to that size. Up to five snapshots are kept for undo, and a listener
 * hears when undo becomes available and when it runs out.
 */
package com.telnotec.coloring.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telnotec.base.util.BitmapUtils;
import com.telnotec.coloring.utils.FloodFillUtils;

import java.util.LinkedList;

public class ColoringImageView extends ImageView {

    private static final String TAG = ColoringImageView.class.getSimpleName();
    
    private FloodFillUtils mFloodFill;
    /**
     * Bitmap that is drawn, filled and snapshotted; setBitmap and undo recycle the bitmap they
     * replace.
     */
    private Bitmap mBitmap;
    private Drawable mDrawable;

    // 이미지의 현재 폭과 높이
    private int mBitmapWidth;
    private int mBitmapHeight;
    
    /**
     * Undo snapshots with the oldest at the head and the newest at the tail, capped at five by
     * pushUndo.
     */
    private LinkedList<Bitmap> mUndoStack = new LinkedList<Bitmap>();
    /**
     * Set by each pushUndo and cleared only by clearModified, so an undo back to the start still
     * leaves it true.
     */
    private boolean mModified;
    
    /**
     * Pending tap, set by an accepted ACTION_DOWN and consumed by the next draw that is not
     * skipped.
     */
    private Point mTouchPoint;
    private Paint mPaint = new Paint();
    private int mTouchColor;
    
    // 현재 페인팅 색
    private int mFillColor = Color.RED;
    private int mResourceId;

    private UndoStateListener mUndoListener;

    public interface UndoStateListener {
        void onUndoStateChanged(boolean hasMore);
    }

    public ColoringImageView(Context context) {
        super(context);
        initView();
    }

    public ColoringImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColoringImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.MATRIX);
        mFloodFill = new FloodFillUtils();
    }
    
    /**
     * Shared by both loaders and incremented after each repost; once it reaches 3, neither loader
     * posts again.
     */
    private int mRetryCount = 0;
    
    /**
     * Drawable 로 설정된 ColoringImageView 의 이미지를 로드하는 Runnable
     */
    private Runnable mDrawableLoader = new Runnable() {
        @Override
        public void run() {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // A zero size means the view is not measured yet, so the load is posted again.
            if (w <= 0 || h <= 0) {
                retryDrawableLoad();
            } else {
                // Loads only when no bitmap exists, so an already set bitmap is kept.
                if (mBitmap == null) {
                    // Expects a BitmapDrawable; any other drawable fails this cast.
                    Bitmap source = ((BitmapDrawable) mDrawable).getBitmap();
                    // Scaled to the view size so touch coordinates index pixels directly, e.g. a
                    // 500x700 source in a 1080x1500 view becomes 1080x1500.
                    mBitmap = Bitmap.createScaledBitmap(source, w, h, true);
                    if (mBitmap == null) {
                        retryDrawableLoad();
                    } else {
                        mBitmapWidth = mBitmap.getWidth();
                        mBitmapHeight = mBitmap.getHeight();
                        if (mBitmapWidth <= 0 || mBitmapHeight <= 0) {
                            // width 와 height 가 있는 bitmap 이 생기지 않을 때 까지 retry 한다.
                            retryDrawableLoad();
                        }
                    }
                }
            }
        }
    };
    
    private void retryDrawableLoad() {
        if (mRetryCount < 3) {
            postDrawableLoad();   
            mRetryCount++;
        }
    }
    
    private void postDrawableLoad() {
        post(mDrawableLoader);
    }
    
    private Runnable mResourceLoader = new Runnable() {
        @Override
        public void run() {
            
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            
            if (w <= 0 || h <= 0) {
                retryResourceLoad();
            } else {
                if (mBitmap == null) {
                    Bitmap source = BitmapFactory.decodeResource(getResources(), mResourceId);
                    mBitmap = Bitmap.createScaledBitmap(source, getMeasuredWidth(), getMeasuredHeight(), true);
                    if (mBitmap == null) {
                        retryResourceLoad();
                    } else {
                        mBitmapWidth = mBitmap.getWidth();
                        mBitmapHeight = mBitmap.getHeight();
                    }
                }
            }
        }
    };
    
    private void retryResourceLoad() {
        if (mRetryCount < 3) {
            postResourceLoad();        
            mRetryCount++;   
        }
    }
    
    private void postResourceLoad() {
        post(mResourceLoader);
    }

    /**
     * Notifies the listener with true only when the stack goes from empty to non-empty.
     */
    private void pushUndo() {
        mModified = true;
        if (!hasUndo()) {
            if (mUndoListener != null) {
                mUndoListener.onUndoStateChanged(true);
            }
        }
        // At the cap, the oldest snapshot is removed and recycled, so a sixth fill drops the first
        // snapshot and five remain.
        if (mUndoStack.size() == 5) {
            mUndoStack.remove().recycle();
        }
        mUndoStack.add(Bitmap.createScaledBitmap(mBitmap, mBitmapWidth, mBitmapHeight, true));
    }

    private boolean hasUndo() {
        return mUndoStack.size() != 0;
    }

    public void clearModified() {
        mModified = false;
    }

    public boolean isModified() {
        return mModified;
    }

    private boolean mSkipNextDraw;

    /**
     * Restores the newest snapshot and recycles the current bitmap; mSkipNextDraw makes the
     * following draw only show the restored image, so a pending touch point waits for the draw
     * after it.
     */
    public void undo() {
        if (hasUndo()) {
            mSkipNextDraw = true;
            mBitmap.recycle();
            mBitmap = mUndoStack.pollLast();
            invalidate();
            if (!hasUndo()) {
                if (mUndoListener != null) {
                    mUndoListener.onUndoStateChanged(false);
                }
            }
        }
    }

    public void release() {
        // 모든 리소스를 반환합니다.
        while (mUndoStack.size() > 0) {
            // Recycles every stored snapshot before the view's own bitmap is handled.
            mUndoStack.pollLast().recycle();
        }
        BitmapUtils.recycle(this);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be read or drawn, so only the error is logged.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            long start = System.currentTimeMillis();
            if (!mSkipNextDraw) {
                if (mTouchPoint != null) {
                    // 동일 색으로 칠하려는 시도인 경우 아무 반응도 하지 않는다.
                    if (mBitmap.getPixel(mTouchPoint.x, mTouchPoint.y) != mFillColor) {
                        pushUndo();
                        // The fill writes into a new mutable ARGB_8888 copy rather than into the
                        // bitmap it was copied from.
                        mBitmap = mBitmap.copy(Config.ARGB_8888, true);
                        // Fills using the cached size and the stored touch point in bitmap pixels.
                        mFloodFill.floodFill(mBitmap, mBitmapWidth, 
                                mBitmapHeight, 
                                mTouchPoint.x, mTouchPoint.y, mFillColor);
                    }
                    // This draw uses up the touch, so later redraws draw without filling.
                    mTouchPoint = null;
                }
            } else {
                mSkipNextDraw = false;
            }
            // Drawn unscaled at the view origin, matching the coordinates used for touches.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        } else {
            Log.e(TAG, "MMM onDraw() no bitmap to draw");
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Before a bitmap exists the touch is reported unhandled.
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Out-of-range or recycled cases fall through to the ImageView handling.
            if (mBitmap.isRecycled() 
                    || x < 0 || x >= mBitmapWidth
                    || y < 0 || y >= mBitmapHeight) {
                break;
            }
            mTouchColor = mBitmap.getPixel(x, y);
            // Black pixels never start a fill, and a pixel already in the fill color would not
            // change.
            if (mTouchColor == Color.BLACK) {
                break;
            } else if (mTouchColor == mFillColor) {
                break;
            }
            mTouchPoint = new Point(x, y);
            invalidate();
            // Returning true keeps the following MOVE and UP events for this gesture.
            return true;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // The touch point stays for the draw that fills, which may come after these events.
            return true;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * <b>전달된 비트맵 레퍼런스를 레퍼런스로 설정합니다.<b><p>
     * 기존 설정된 비트맵 레퍼런스는 내부적으로 {@link Bitmap#recycle()} 를 호출하여 해제합니다.
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // The argument must not be null, since its width is read right away.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight= mBitmap.getHeight();
        invalidate();
    }

    public void setFillColor(int color) {
        // Read at draw time, so a touch still pending fills with the color set last.
        mFillColor = color;
    }

    public void setImage(int resourceId) {
        mResourceId = resourceId;
        // Has no effect once a bitmap exists, because the loader keeps it.
        postResourceLoad();
    }
    
    public void setImage(Drawable image) {
        mDrawable = image;
        postDrawableLoad();
    }

    public void setOnUndoStateChangeListener(UndoStateListener listener) {
        mUndoListener = listener;
    }
}
