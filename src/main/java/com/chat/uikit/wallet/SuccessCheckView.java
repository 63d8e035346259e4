/*
 * Draws a success mark in code: a ring that sweeps clockwise from the top, then a check stroke
 * traced along a three-point path. onSizeChanged builds the ring bounds and the check path from
 * the view size. startAnimation drives progress from 0 to 1, and onDraw turns progress into how
 * much of each shape to draw. When animations are disabled, progress jumps to 1 and the finished
 * mark is drawn at once.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ids.ColorIds;

/**
 * 带圆环绘制 + 勾号描边的成功动画 View，代码绘制，无额外资源文件
 */
public class SuccessCheckView extends View {
    private final Paint ringPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final Path  circlePath  = new Path();
    private final Path  checkSegmentPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();

    /**
     * At 0 nothing is drawn, and at 1 the full ring and check are drawn.
     */
    private float progress = 0f;

    public SuccessCheckView(Context context) {
        super(context);
        initPaints(context);
    }

    public SuccessCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private void initPaints(Context context) {
        int accentColor = ContextCompat.getColor(context, ColorIds.successCheck);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(3f));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(accentColor);

        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(dpToPx(3.5f));
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setColor(accentColor);
    }

    /**
     * 启动 700ms 动画：前 60% 画圆环，后 40% 描勾。
     */
    public void startAnimation() {
        // With animations off, the animator is skipped and the final frame is shown directly.
        if (!AnimationUtils.areAnimationsEnabled(getContext())) {
            progress = 1f;
            invalidate();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(700);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::updateProgress);
        animator.start();
    }

    /**
     * Each animator frame stores the new value and requests a redraw.
     */
    private void updateProgress(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) {
            return;
        }

        // At progress 0.3 the ring phase is 0.5, giving a 180 degree arc that starts at -90
        // degrees, which is twelve o'clock.
        float circlePhase = Math.min(1f, progress / 0.6f);
        float sweepAngle = circlePhase * 360f;
        canvas.drawArc(circleBounds, -90f, sweepAngle, false, ringPaint);

        if (progress <= 0.6f) {
            return;
        }

        // At progress 0.8 the check phase is 0.5, so half of the check path's length is drawn.
        float checkPhase = (progress - 0.6f) / 0.4f;
        pathMeasure.setPath(circlePath, false);
        checkSegmentPath.reset();
        // The segment path is reset first so that earlier frames do not pile up, and
        // startWithMoveTo true begins the segment at its own first point.
        pathMeasure.getSegment(0f, pathMeasure.getLength() * checkPhase, checkSegmentPath, true);
        canvas.drawPath(checkSegmentPath, checkPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The inset keeps the ring's 3 dp stroke, which is centred on the bounds, inside the view.
        float inset = dpToPx(3f);
        circleBounds.set(inset, inset,
                width  - inset,
                height - inset);

        float centerX = width / 2f;
        float centerY = height / 2f;
        circlePath.reset();
        // circlePath holds the check mark, not a circle: for a 100 by 100 view its points are
        // (30,52), (45,67) and (72,35).
        circlePath.moveTo(centerX - width * 0.20f, centerY + height * 0.02f);
        circlePath.lineTo(centerX - width * 0.05f, centerY + height * 0.17f);
        circlePath.lineTo(centerX + width * 0.22f, centerY - height * 0.15f);
    }
}
