/*
 * A four-step slider drawn on a canvas. pointX places the steps evenly across the padded width. A
 * touch moves the green thumb to the nearest step, and the listener gets the step index only when
 * the finger lifts. setDefaultPosition moves the thumb without notifying.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydetec.sdk.chatui.util.DpUtil;

/**
 * 字号滑杆：一条横线上等距的4个档位，点击或拖动到某处后停在最近的档位，并回调其序号（0到3）
 */
public class TextSizeSettingView extends View {

    /**
     * The step count; pointX divides by one less than this count, so it must be at least 2.
     */
    private static final int POINT_COUNT = 4;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbRadius;
    /**
     * Always between 0 and POINT_COUNT - 1, since both setDefaultPosition and touch handling keep
     * it in range.
     */
    private int mPosition;
    private OnPointResultListener mOnPointResultListener;

    public TextSizeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = DpUtil.dip2px(context, 12);
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setStrokeWidth(DpUtil.dip2px(context, 2));
        mThumbPaint.setColor(Color.parseColor("#00AE66"));
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        mOnPointResultListener = listener;
    }

    /**
     * 只移动滑块，不回调
     */
    public void setDefaultPosition(int position) {
        mPosition = Math.max(0, Math.min(POINT_COUNT - 1, position));
        invalidate();
    }

    /**
     * Example: width 400, no padding and a 36 pixel radius give start 36 and end 364. Step 2 is
     * then at 36 + 328 * 2 / 3 = about 254.7.
     */
    private float pointX(int position) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return start + (end - start) * position / (POINT_COUNT - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four thumb radii, twice the thumb's diameter, so the thumb fits with room above and
        // below.
        int height = getPaddingTop() + getPaddingBottom() + mThumbRadius * 4;
        // The width comes from the parent. The height is the wanted value, capped by the parent's
        // limits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(pointX(0), y, pointX(POINT_COUNT - 1), y, mLinePaint);
        for (int i = 0; i < POINT_COUNT; i++) {
            // Marks each step with a dot one third the thumb's radius.
            canvas.drawCircle(pointX(i), y, mThumbRadius / 3f, mLinePaint);
        }
        canvas.drawCircle(pointX(mPosition), y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Picks the step closest to the touch x. The strict comparison means a tie between two
        // steps keeps the lower index.
        int nearest = 0;
        for (int i = 1; i < POINT_COUNT; i++) {
            if (Math.abs(event.getX() - pointX(i)) < Math.abs(event.getX() - pointX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != mPosition) {
            mPosition = nearest;
            invalidate();
        }
        // Moves and downs only move the thumb. The callback fires once on ACTION_UP, and a
        // cancelled gesture reports nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnPointResultListener != null) {
            mOnPointResultListener.onPointResult(mPosition);
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the later moves and the up
        // coming to this view.
        return true;
    }

    public interface OnPointResultListener {
        void onPointResult(int index);
    }
}
