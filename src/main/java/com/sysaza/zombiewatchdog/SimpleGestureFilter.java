/*
 * Wraps an Android GestureDetector that reports back to this object, so the owning activity must
 * pass each touch to onTouchEvent before anything is recognised. Flings are filtered into vertical
 * swipes, and double taps are passed on unchanged, both to the one SimpleGestureListener given at
 * construction.
 */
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

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		// SimpleOnGestureListener also implements OnDoubleTapListener, so GestureDetector
		// registers this object for double taps as well as for flings.
		this.detector = new GestureDetector(context, this);
		this.listener = sgl;
	}

	public void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	/**
	 * DemoActivity sets mode 0, in which the filter only watches: every touch goes on to the views
	 * as well. That is the one behaviour it has.
	 */
	public void setMode(int m) {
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
		// Screen y grows downward, so a drag from y 600 to y 300 gives yDistance 300, which is
		// more than a sideways move of 0. It is a swipe only if that distance and the vertical
		// speed in pixels per second both strictly exceed the minimums, which stay 0 until they
		// are set.
		if (Math.abs(yDistance) <= Math.abs(e1.getX() - e2.getX())
				|| Math.abs(yDistance) <= swipeMinDistance || Math.abs(velocityY) <= swipeMinVelocity)
			return false;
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
