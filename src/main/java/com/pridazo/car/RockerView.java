/*
 * Draws a joystick, a gray base and a red knob, and moves the knob with the finger, limiting its
 * distance from the centre to a third of the shorter side. Release or cancel returns the knob to
 * the centre. Each down, move, up or cancel redraws and passes the knob offset and that limit to
 * the listener, if one is set.
 */
package com.pridazo.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// 摇杆：底盘圆和摇杆头，摇杆头跟随手指（最远 r），松手回中
public class RockerView extends View {
	public interface RockerChangeListener {
		// x, y: 摇杆头相对中心的偏移（y 向下为正），r: 摇杆头可移动的最大距离
		void report(float x, float y, float r);
	}

	private RockerChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Knob offset from the view centre in pixels, y down positive; both 0 at rest.
	 */
	private float knobX, knobY;

	public RockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRockerChangeListener(RockerChangeListener listener) {
		this.listener = listener;
	}

	// 摇杆头半径为短边的 1/6，可移动距离为短边的 1/3
	private float travel() {
		// Example: a 300 x 600 view gives 100, so the base radius is 150, the knob radius 50, and
		// the knob centre stays within 100 of the middle.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = travel();
		paint.setColor(Color.GRAY);
		// Base radius 1.5 r is half the shorter side, so the base spans the view's short
		// dimension.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 1.5f, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, r / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = travel();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			knobX = event.getX() - getWidth() / 2f;
			knobY = event.getY() - getHeight() / 2f;
			double d = Math.hypot(knobX, knobY);
			// Beyond the limit the offset is scaled onto the circle of radius r, keeping its
			// direction: r = 100 and offset (300, 0) gives d = 300 and (100, 0).
			if (d > r) {
				knobX = (float) (knobX * r / d);
				knobY = (float) (knobY * r / d);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			knobX = 0;
			knobY = 0;
			break;
		default:
			// Other actions, such as a second finger going down, are consumed without redraw or
			// report.
			return true;
		}
		invalidate();
		if (listener != null)
			listener.report(knobX, knobY, r);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
