package com.fenlevio;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A knob turned by a finger around its centre. The value is 1 with the knob at the top and one
 * more for each degree clockwise, up to 360. The knob stops at both ends: a move that would cross
 * the top stays at the nearer end.
 */
public class RotaryKnowView extends ImageView {
    private int value = 1;
    private RotaryKnobListener listener;

    public interface RotaryKnobListener {
        void onKnobChanged(int value);
    }

    public RotaryKnowView(Context context) {
        super(context);
    }

    public RotaryKnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotaryKnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKnobListener(RotaryKnobListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The finger's angle in degrees clockwise from the top, 0 up to 360
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                    getHeight() / 2f - event.getY()));
            int turned = (int) ((angle + 360) % 360) + 1;
            if (Math.abs(turned - value) > 180) {
                turned = value > 180 ? 360 : 1;
            }
            value = turned;
            invalidate();
            listener.onKnobChanged(value);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(value - 1, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
    }
}
