/*
 * Draws the lock handle bitmap at a float position and lets a finger drag it, snapping it back to
 * a start point when the finger lifts. The constructor derives that start point from the display
 * size and keeps it in initialLeft and initailTop; onTouchEvent and onGesture change left and top
 * and call invalidate so onDraw repaints there. The swipe methods forward to the hosting
 * LockActivity.
 */
package com.gallarel.emergency.lock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**************************************************************
 * @Description This is an class that extends to View class to draw
 **************************************************************/

public class ObjectContainerView extends View {

	private float left = 100, top = 50, degrees = 0.0f, scaleX = 1.0f,
			scaleY = 1.0f;
	private final int ROTATE = 0;
	private final int ZOOM = 1;
	private final int MOVE = 2;
	private int x = 0;
	private int what = MOVE;
	// The lock handle that is dragged
	private Bitmap image;
	private Paint paint;
	private Activity mActivity;
	private Canvas canvas;

	public ObjectContainerView(Context context, Bitmap image) {
		super(context);
		this.image = image;
		paint = new Paint();
		// The context must be an Activity here, and a LockActivity for the swipe methods, or the
		// casts throw.
		mActivity = (Activity) context;
		Display mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float height = mDisplay.getHeight();
		float width = mDisplay.getWidth();
		// Example: a 480-pixel-wide display and a 100-pixel bitmap give left = 240 - 50 = 190,
		// centring it; an 800-pixel-high display gives top = 800 - 200 - 50 = 550.
		left = width / 2 - (image.getWidth() / 2);

		/* Place the image near the bottom, offset by screen height */
		if (height >= 800) {
			top = height - 200 - (image.getHeight() / 2);
		} else if (height >= 400) {
			top = height - 110 - (image.getHeight() / 2);
		} else {
			top = height - 85 - (image.getHeight() / 2);
		}

		this.initialLeft = left;
		this.initailTop = top;
	}

	public ObjectContainerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(image, left, top, paint);
		canvas.restore();
	}

	private float downX, downY, upX, upY, initialLeft, initailTop;
	static final String logTag = "SwipeDetector";
	static final int MIN_DISTANCE = 20;

	public void onGesture(MotionEvent event, boolean touch) {
		if (touch) {
			left = event.getX() - image.getWidth() / 2;
			top = event.getY() - image.getHeight() / 2;
			this.invalidate();
		} else {
			top = this.initailTop;
			left = this.initialLeft;
			this.invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches count only strictly inside the bitmap's current bounds; each move recentres the
		// bitmap under the finger, so later events stay inside unless the finger jumps over half
		// the bitmap, and an ACTION_UP outside is ignored, leaving the handle where it was.
		if ((event.getX() > left && event.getY() > top)
				&& (event.getX() < (left + image.getWidth()) && event.getY() < (top + image
						.getHeight()))) {
			switch (event.getAction()) {
			// touch down code
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				break;
			}
			// touch move code
			case MotionEvent.ACTION_MOVE:
				left = event.getX() - (image.getWidth() / 2);
				top = event.getY() - (image.getHeight() / 2);
				this.invalidate();
				break;
			// touch up code
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();
				float deltaX = downX - upX;
				float deltaY = downY - upY;
				// Snap the image back to its start position
				top = this.initailTop;
				left = this.initialLeft;
				this.invalidate();
				break;
			}
			}
			// Returning true for a touch on the handle keeps the rest of that gesture coming to
			// this view.
			return true;
		}
		return false;
	}

	public void onRightToLeftSwipe() {
		((LockActivity) mActivity).onSwipe();
	}

	public void onLeftToRightSwipe() {
		((LockActivity) mActivity).onSwipe();
	}

	public void onTopToBottomSwipe() {
		((LockActivity) mActivity).onSwipe();
	}

	public void onBottomToTopSwipe() {
		((LockActivity) mActivity).onSwipe();
	}

}
