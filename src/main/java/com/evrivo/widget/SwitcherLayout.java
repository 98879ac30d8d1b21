package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * One page of the article switcher: the gestures over its web view become swipes to the next or
 * previous article and pinches that change the font size. The detectors are given from outside
 * and report back through the handle* methods.
 */
public class SwitcherLayout extends FrameLayout {

	/** Told when the page is swiped: showNext for a swipe to the left, diff the drag in pixels. */
	public interface OnSwipeListener {
		void onSwipe(boolean showNext, float diff);
	}

	/** Told when a pinch starts and as its total scale change (0 = none) goes on. */
	public interface PinchToZoomListener {
		void onPinchStart();

		void onPinchScale(float scale);
	}

	public OnSwipeListener swipeListener;
	public PinchToZoomListener pinchListener;
	public ScaleGestureDetector scaleDetector;
	public GestureDetector gestureDetector;
	/** a pinch is going on: no swipe is reported until it ends */
	public boolean scaling;

	public SwitcherLayout(Context context) {
		super(context);
	}

	public SwitcherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitcherLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFillingListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	public void setPinchToZoomListener(PinchToZoomListener listener) {
		pinchListener = listener;
	}

	public void setScaleGestureDetector(ScaleGestureDetector detector) {
		scaleDetector = detector;
	}

	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detectors see every event; the page below still gets them to scroll and click.
		if (pinchListener != null && scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
		}
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/** Nothing to track between a touch and its fling: handleFling judges a swipe from the fling's own events. */
	public void handleDown(MotionEvent event) {
	}

	public void handleScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
	}

	/**
	 * A fling counts as a swipe when it is mostly horizontal, fast enough and no pinch is going on.
	 */
	public void handleFling(MotionEvent first, MotionEvent last, float velocityX, float velocityY) {
		final float diff = last.getX() - first.getX();
		if (scaling || swipeListener == null || Math.abs(diff) <= 2 * Math.abs(last.getY() - first.getY())
				|| Math.abs(velocityX) < ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
			return;
		}
		swipeListener.onSwipe(diff < 0, diff);
	}

	public void handleScaleBegin() {
		scaling = true;
		if (pinchListener != null) {
			pinchListener.onPinchStart();
		}
	}

	public void handleScale(float scale) {
		if (pinchListener != null) {
			pinchListener.onPinchScale(scale);
		}
	}

	public void handleScaleEnd() {
		scaling = false;
	}
}
