package app.game.scroll;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.game.BaseGameFragment;
import app.game.GameOverFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.torrinex.dictionaries.R;

/**
 * Snake: the answers of the round lie in one long row of cells (the snake), wider than the screen,
 * scrolled with the arrows at its ends. The word at the head asks for its answer; a tap on the
 * right cell marks both as won, takes the cell out of the snake, whose rest closes up, and asks
 * the next word. A wrong cell shakes. Once every word is answered the game-over screen follows.
 */
public class MenuFragment extends BaseGameFragment implements View.OnClickListener {

	/** the look of a cell, its background's level */
	public enum CellState {
		CELL_UNSELECTED(0),
		CELL_SELECTED(1),
		CELL_FAILED(2),
		CELL_WIN(3);

		public final int value;

		CellState(int value) {
			this.value = value;
		}
	}

	/** how long a won cell shows before the snake closes up, and how long that takes (ms) */
	public static final int WIN_DELAY = 600, CLOSE_UP_TIME = 400;

	public String[] questions, answers;
	public ArrayList<Boolean> wayTranslations;
	public ArrayList<String> prefixes;
	/** the order in which the words are asked, and how many of them are answered */
	public ArrayList<Integer> asked;
	public int answered;
	/** the cells of the snake from its head, each holding the answer of its tag (an Integer) */
	public final ArrayList<TextView> cells = new ArrayList<>();

	public View rootView;
	public TextView head;
	public FrameLayout board;
	public HorizontalScrollView scrollView;
	public int cellWidth, cellHeight, spacing, edgePadding, portraitMenuWidth, landscapeMenuWidth;
	public boolean layoutRestored = true;
	public Animation failAnimation;
	public final Random random = new Random();

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle state = savedInstanceState != null ? savedInstanceState : savedState;
		questions = ((String[]) state.getSerializable("questions")).clone();
		answers = ((String[]) state.getSerializable("answers")).clone();
		wayTranslations = (ArrayList<Boolean>) state.getSerializable("waytranslations");
		prefixes = (ArrayList<String>) state.getSerializable("prefixes");
		if (savedInstanceState != null) {
			asked = (ArrayList<Integer>) savedInstanceState.getSerializable("asked");
			answered = savedInstanceState.getInt("answered");
		} else {
			// the word's note goes with the headword: to the question or to the answer
			for (int i = 0; i < answers.length; i++) {
				if (!prefixes.get(i).isEmpty()) {
					if (wayTranslations.get(i)) {
						questions[i] += " (" + prefixes.get(i) + ")";
					} else {
						answers[i] += " (" + prefixes.get(i) + ")";
					}
				}
			}
			asked = new ArrayList<>();
			for (int i = 0; i < questions.length; i++) {
				asked.add(i);
			}
			Collections.shuffle(asked, random);
		}
		failAnimation = AnimationUtils.loadAnimation(activity, R.anim.fail_animation);

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		portraitMenuWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		landscapeMenuWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		edgePadding = getResources().getDimensionPixelSize(R.dimen.snake_arrow_width);
		cellWidth = portraitMenuWidth / 3;
		cellHeight = getResources().getDimensionPixelSize(R.dimen.snake_cell_height);
		spacing = getResources().getDimensionPixelSize(R.dimen.alphabet_soup_cell_spacing);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.snake, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		head = (TextView) rootView.findViewById(R.id.question_text_view);
		board = (FrameLayout) rootView.findViewById(R.id.snake_board);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.snake_scroll);
		findButton(this, R.id.goLeft).setOnClickListener(this);
		findButton(this, R.id.goRight).setOnClickListener(this);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(AppUtils.isTablet
				? new OrientationScrollArrowListener(this, scrollView) : new ScrollArrowListener(this, scrollView));

		// the answers not yet found, in the snake's order: saved, or the round's in a new order
		final ArrayList<Integer> snake;
		if (savedInstanceState != null) {
			snake = savedInstanceState.getIntegerArrayList("snake");
		} else {
			snake = new ArrayList<>(asked);
			Collections.shuffle(snake, random);
		}
		cells.clear();
		board.removeAllViews();
		for (int i = 0; i < snake.size(); i++) {
			final TextView cell = (TextView) getLayoutInflater().inflate(R.layout.wordcombinator_cell, board, false);
			cell.setTag(snake.get(i));
			cell.setText(answers[snake.get(i)]);
			cell.setOnClickListener(this);
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
			params.width = cellWidth;
			params.height = cellHeight;
			params.leftMargin = i * (cellWidth + spacing);
			animateCell(this, cell, CellState.CELL_UNSELECTED);
			board.addView(cell);
			cells.add(cell);
		}
		showQuestion();
		findButton(this, R.id.goLeft).setVisibility(View.INVISIBLE);
		view.post(new RestoreLayoutRunnable(this));
	}

	/** the word at the head: the next one not yet answered */
	public void showQuestion() {
		if (answered < asked.size()) {
			head.setText(questions[asked.get(answered)]);
			animateCell(this, head, CellState.CELL_SELECTED);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("questions", questions);
		outState.putSerializable("answers", answers);
		outState.putSerializable("waytranslations", wayTranslations);
		outState.putSerializable("prefixes", prefixes);
		outState.putSerializable("asked", asked);
		outState.putInt("answered", answered);
		final ArrayList<Integer> snake = new ArrayList<>();
		for (TextView cell : cells) {
			snake.add((Integer) cell.getTag());
		}
		outState.putIntegerArrayList("snake", snake);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goLeft || v.getId() == R.id.goRight) {
			final int step = getPanelWidth(this) - cellWidth / 2;
			scrollView.smoothScrollBy(v.getId() == R.id.goLeft ? -step : step, 0);
			return;
		}
		if (!layoutRestored || answered >= asked.size()) {
			return;
		}
		if (!v.getTag().equals(asked.get(answered))) {
			animateCell(this, v, CellState.CELL_FAILED);
			v.startAnimation(failAnimation);
			v.postDelayed(new ResetCellRunnable(v), 1000);
			return;
		}
		// the snake keeps still until it has closed up
		layoutRestored = false;
		lockOrientation();
		if (getMenuItem(this) != null) {
			getMenuItem(this).setVisible(false);
		}
		v.post(new CellWinAnimator(this, (TextView) v, head));
		v.postDelayed(new CloseUpRunnable(v), WIN_DELAY);
	}

	/** Keeps the orientation the screen has while the snake moves. */
	public void lockOrientation() {
		activity.setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Takes the found cell out of the snake: the cells behind it move up by one place, and the next
	 * word is asked; after the last one the game is over.
	 */
	public void closeUp(View found) {
		final int index = cells.indexOf(found);
		cells.remove(index);
		board.removeView(found);
		for (int i = index; i < cells.size(); i++) {
			final View cell = cells.get(i);
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
			final int left = i * (cellWidth + spacing);
			final Animation move = new MarginAnimation(new MarginHolder(cell,
					new FrameLayout.LayoutParams(params.leftMargin, params.topMargin),
					new FrameLayout.LayoutParams(left, params.topMargin)));
			move.setDuration(CLOSE_UP_TIME);
			params.leftMargin = left;
			cell.startAnimation(move);
		}
		answered++;
		if (answered < asked.size()) {
			showQuestion();
			board.postDelayed(new RestoreLayoutRunnable(this), CLOSE_UP_TIME);
			return;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		final GameOverFragment gameOver = new GameOverFragment();
		final Bundle arguments = new Bundle();
		arguments.putInt("game_number", 2);
		arguments.putString("gameClass", MenuFragment.class.getCanonicalName());
		gameOver.setArguments(arguments);
		fragmentManager.beginTransaction().add(R.id.fragment_pons_game, gameOver, null).commit();
		if (getMenuItem(this) != null) {
			getMenuItem(this).setVisible(true);
		}
	}

	/** Puts a cell in a state: its background's level. */
	public static void animateCell(MenuFragment fragment, View cell, CellState state) {
		cell.getBackground().setLevel(state.value);
	}

	public static Activity getHost(MenuFragment fragment) {
		return fragment.activity;
	}

	public static Activity getHostActivity(MenuFragment fragment) {
		return fragment.activity;
	}

	public static int getPortraitMenuWidth(MenuFragment fragment) {
		return fragment.portraitMenuWidth;
	}

	public static int getLandscapeMenuWidth(MenuFragment fragment) {
		return fragment.landscapeMenuWidth;
	}

	/** the width of an arrow at either end of the snake */
	public static int getEdgePadding(MenuFragment fragment) {
		return fragment.edgePadding;
	}

	public static View getBoardView(MenuFragment fragment) {
		return fragment.board;
	}

	/** the width of the snake's visible part */
	public static int getPanelWidth(MenuFragment fragment) {
		return fragment.scrollView.getWidth();
	}

	public static View findButton(MenuFragment fragment, int id) {
		return fragment.rootView.findViewById(id);
	}

	public static void setLayoutRestored(MenuFragment fragment, boolean restored) {
		fragment.layoutRestored = restored;
	}

	/** the screen's new-game action, or null before the screen's menu is made */
	public static MenuItem getMenuItem(MenuFragment fragment) {
		return fragment.activity.newGameItem;
	}

	/** A wrong cell looks as before once it has shaken. */
	public class ResetCellRunnable implements Runnable {
		public final View cell;

		public ResetCellRunnable(View cell) {
			this.cell = cell;
		}

		@Override
		public void run() {
			animateCell(MenuFragment.this, cell, CellState.CELL_UNSELECTED);
		}
	}

	public class CloseUpRunnable implements Runnable {
		public final View cell;

		public CloseUpRunnable(View cell) {
			this.cell = cell;
		}

		@Override
		public void run() {
			if (isAdded()) {
				closeUp(cell);
			}
		}
	}
}
