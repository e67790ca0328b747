package com.sysaza.zombiewatchdog;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity hands to onTouchEvent into vertical swipes and double taps for
 * its SimpleGestureListener.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;

	private GestureDetector detector;
	private SimpleGestureListener listener;
	private int swipeMinDistance;
	private int swipeMinVelocity;
	private int mode;
	private boolean swiped;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		this.detector = new GestureDetector(context, this);
		this.listener = sgl;
	}

	/**
	 * Mode 0 lets every touch go on to the views; any other mode cancels the touch that ended
	 * in a swipe, so that the views under it do not also take it as a tap.
	 */
	public void onTouchEvent(MotionEvent event) {
		swiped = false;
		detector.onTouchEvent(event);
		if (swiped && mode != 0)
			event.setAction(MotionEvent.ACTION_CANCEL);
	}

	public void setMode(int m) {
		this.mode = m;
	}

	public void setSwipeMinDistance(int distance) {
		this.swipeMinDistance = distance;
	}

	public void setSwipeMinVelocity(int velocity) {
		this.swipeMinVelocity = velocity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a mostly vertical fling, longer and faster than the minimums, is a swipe.
		float yDistance = e1.getY() - e2.getY();
		if (Math.abs(yDistance) <= Math.abs(e1.getX() - e2.getX())
				|| Math.abs(yDistance) <= swipeMinDistance || Math.abs(velocityY) <= swipeMinVelocity)
			return false;
		swiped = true;
		listener.onSwipe(yDistance > 0 ? SWIPE_UP : SWIPE_DOWN);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}
}
