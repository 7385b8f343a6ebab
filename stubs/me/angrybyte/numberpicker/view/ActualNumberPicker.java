package me.angrybyte.numberpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import me.angrybyte.numberpicker.listener.OnValueChangeListener;

/**
 * Stand-in for the number picker library, which no registry here serves: it keeps a value
 * within its bounds and tells the listener of each change. A tap on the left half lowers the
 * value by one, on the right half raises it.
 */
public class ActualNumberPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private int value;
    private OnValueChangeListener listener;

    public ActualNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        int old = this.value;
        this.value = Math.max(minValue, Math.min(value, maxValue));
        if (old != this.value && listener != null) {
            listener.onValueChanged(old, this.value);
        }
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setValue(event.getX() < getWidth() / 2f ? value - 1 : value + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("-   " + value + "   +", getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
