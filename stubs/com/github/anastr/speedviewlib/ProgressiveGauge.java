package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the speedviewlib gauge, which no registry here serves: it keeps a speed within
 * 0 and its maximum and draws it as a filled bar with the number and the unit.
 */
public class ProgressiveGauge extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxSpeed = 100;
    private float speed;
    private String unit = "Km/h";

    public ProgressiveGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speedTo(speed);
    }

    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(0xFF424242);
        canvas.drawRect(0, h / 3, w, h * 2 / 3, paint);
        paint.setColor(0xFF00E676);
        canvas.drawRect(0, h / 3, maxSpeed > 0 ? w * speed / maxSpeed : 0, h * 2 / 3, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(h / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(Math.round(speed) + " " + unit, w / 2, h * 0.3f, paint);
    }
}
