package com.evrivo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The article's web view: tells a listener when it scrolls and a callback before each draw, and
 * scrolls to a position given as fractions of its content size.
 */
public class WebView extends android.webkit.WebView {

	/** Told when the page scrolls. */
	public interface OnScrollListener {
		void onScrollChanged(WebView view, int left, int top, int oldLeft, int oldTop);
	}

	/** Asked before each draw to fit the views around the page. */
	public interface OnDrawCallback {
		void applyDisplayInfo(View webView);
	}

	public OnScrollListener scrollListener;
	public OnDrawCallback drawCallback;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnDrawCallback(OnDrawCallback callback) {
		drawCallback = callback;
	}

	/** the width of the page's content in pixels */
	public int getContentWidth() {
		return computeHorizontalScrollRange();
	}

	/**
	 * Scrolls to x and y given as fractions of the content's width and height, as they were saved
	 * before the page was laid out again (e.g. after a font size change).
	 */
	public void restorePosition(float x, float y) {
		scrollTo(Math.round(x * getContentWidth()), Math.round(y * getContentHeight()));
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, left, top, oldLeft, oldTop);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawCallback != null) {
			drawCallback.applyDisplayInfo(this);
		}
		super.onDraw(canvas);
	}
}
