package com.torvibex.container.pons_games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The board of a game: its cells stack from the top left, each placed by its own padding or
 * margins. Once the game is over (disabled) the board keeps touches from its cells.
 */
public class GameLayout extends FrameLayout {

	public boolean disabled;

	public GameLayout(Context context) {
		super(context);
	}

	public GameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGameOver(boolean gameOver) {
		disabled = gameOver;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return disabled || super.onInterceptTouchEvent(event);
	}
}
