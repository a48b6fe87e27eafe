// Stand-in for the outside circular seek view: a track circle with the progress arc from the
// top, clockwise; a touch sets the progress from its angle around the centre.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onStartTrackingTouch(SeekArc seekArc);

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.GRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Unlike the library's SeekArc, this stub notifies no listener when progress is set from code.
     * The library calls onProgressChanged with fromUser false.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Draws only the track and the progress arc, with no thumb, unlike the library's SeekArc.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        arcRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawOval(arcRect, trackPaint);
        canvas.drawArc(arcRect, -90, max > 0 ? 360f * progress / max : 0, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return super.onTouchEvent(event);
        }
        // the angle clockwise from the top, 0 to 360 degrees
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * max / 360));
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
