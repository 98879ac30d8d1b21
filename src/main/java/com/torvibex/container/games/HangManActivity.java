/*
 * Runs a hangman round. onCreate picks a random word from a list read through JNIEngine, builds
 * one letter cell and one underline per character, and reveals some characters at once. It then
 * wires the keyboard, the input watcher and the click listeners. Those listeners reach the game
 * through the static accessors below, which return the live fields, so they share the answer, the
 * unguessed letters, the mistake count, the gallows frames and the game-over flag. The board stays
 * invisible until layoutViews sizes the gallows and the exit button and shows it.
 */
package com.torvibex.container.games;

import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.games.HangmanCellClickListener;
import app.wordgame.ui.HangManInputWatcher;
import app.wordgame.ui.HangManKeyboardListener;
import app.common.core.games.HangmanBoardClickListener;
import app.common.core.games.ViewWaiter;
import app.common.util.AppUtils;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.pons_games.GameLayout;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class HangManActivity extends ActionBarActivity {
	public ArrayList<Character> answerChars;
	/**
	 * Nine gallows drawables, filled in onCreate in display order.
	 */
	public ArrayList<Integer> hangFrames;
    public final ArrayList<Boolean> correctFlags = new ArrayList<>();
    public int questionNumber = 1;
    public final ArrayList<String> answers = new ArrayList<>();
    /**
     * Word drawn from the engine list; its length sets how many cells and underlines are built.
     */
    public String answer;
    /**
     * Characters still to guess, in word order, once the revealed characters are left out.
     */
    public StringBuffer letterBuffer;
    public int mistakes = 0;
	public boolean gameOver = false;
	public int cellSize;
	public int screenSize;
	public GameLayout questionLayout;
	public GameLayout subitemsLayout;
	/**
	 * Letter cells still to guess. Revealed cells are removed from this list but stay in
	 * questionLayout.
	 */
	public final List<View> cells = new LinkedList<View>();
	public final List<View> subCells = new LinkedList<View>();
	public EditText inputEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hangman);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView) this.findViewById(R.id.title)).setText(this.getResources().getString(R.string.drawer_hangman).toUpperCase());
		screenSize = this.getResources().getDisplayMetrics().heightPixels > this.getResources().getDisplayMetrics().widthPixels ? this.getResources().getDisplayMetrics().widthPixels : this.getResources().getDisplayMetrics().heightPixels;
		questionLayout = this.findViewById(R.id.question_layout);
		subitemsLayout = this.findViewById(R.id.subitems);
		TextView textView = this.findViewById(R.id.usedchars);

		// Earlier results travel in the intent. A missing or mistyped extra throws inside the try,
		// which leaves questionNumber at its default of 1 and the lists empty, or only answers
		// filled if the flags fail.
		try {
			questionNumber = getIntent().getIntExtra("numberofquestion", 1);
			answers.addAll((ArrayList<String>) getIntent().getSerializableExtra("answers"));
			correctFlags.addAll((ArrayList<Boolean>) getIntent().getSerializableExtra("correctornotanswers"));

		} catch (Exception e) {
		}

		hangFrames = new ArrayList<Integer>();
		hangFrames.add(R.drawable.hangman_frame_1);
		hangFrames.add(R.drawable.hangman_frame_2);
		hangFrames.add(R.drawable.hangman_frame_3);
		hangFrames.add(R.drawable.hangman_frame_4);
		hangFrames.add(R.drawable.hangman_frame_5);
		hangFrames.add(R.drawable.hangman_frame_6);
		hangFrames.add(R.drawable.hangman_frame_7);
		hangFrames.add(R.drawable.hangman_frame_8);
		hangFrames.add(R.drawable.hangman_frame_9);
		answerChars = new ArrayList<Character>();
		JNIEngine engine = new JNIEngine();
		try {
			// openFd only works on assets stored uncompressed. The engine opens the APK file
			// itself at the asset's start offset. On failure the trace is printed, and the engine
			// calls below still run.
			AssetFileDescriptor fileDescriptor = getBaseContext().getAssets().openFd("games/" + "54A7" + ".mp3");
			try {
				engine.open(AppUtils.getApkPath(LaunchApplication.instance), fileDescriptor.getStartOffset(), 0L);
			} finally {
				fileDescriptor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		engine.selectList(2);
		int objectCount = engine.getWordCount();
		// Math.random() is below 1, so the index lies in 0 to count-1. For example, 500 words and
		// a draw of 0.42 give index 210.
		answer = engine.getWord((int) ((double) objectCount * Math.random()), 0);
		engine.close();


		// Each cell is a thirteenth of the shorter screen side: 1080 px gives 83 px cells with 62
		// px text.
		cellSize = screenSize / 13;
		questionLayout.removeAllViews();
		cells.clear();
		LinkedList<View> cellCache = new LinkedList<View>();
		for (int i = 0; i < answer.length(); i++) {
			View newCel = getLayoutInflater().inflate(R.layout.cell_white, questionLayout, false);
			LinearLayout.LayoutParams paramsCel = (LinearLayout.LayoutParams) newCel.findViewById(R.id.cell_text_view).getLayoutParams();
			paramsCel.width = paramsCel.height = cellSize;
			((TextView) newCel.findViewById(R.id.cell_text_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 3 * cellSize / 4);
			cellCache.add(newCel);
		}
		cells.addAll(cellCache);
		for (int i = 0; i < cells.size(); i++) {
			// Each cell is shifted right by i*(cellSize+5). With 83 px cells, cell 2 starts at
			// 176.
			cells.get(i).setPadding(i * (cellSize + 5), 0, 0, 0);
			questionLayout.addView(cells.get(i));
		}
		subitemsLayout.removeAllViews();
		for (int i = 0; i < answer.length(); i++) {
			View newCel = getLayoutInflater().inflate(R.layout.cell_sub_white, subitemsLayout, false);
			subCells.add(newCel);
		}

		for (int i = 0; i < subCells.size(); i++) {
			LinearLayout.LayoutParams subCellsParams = (LinearLayout.LayoutParams) subCells.get(i).findViewById(R.id.cell_text_view).getLayoutParams();
			subCellsParams.width = (int) ((double) cellSize * 0.8);
			subCellsParams.height = 10;
			// Underlines are 80% of a cell wide and centred beneath it: (int)(83*0.8)=66 and
			// (83-66)/2=8, so underline 2 starts at 184.
			subCells.get(i).setPadding(i * (cellSize + 5) + (cellSize - subCellsParams.width) / 2, 0, 0, 0);
			subitemsLayout.addView(subCells.get(i));
		}
		char[] answerArray = answer.toCharArray();
		StringBuffer buff = new StringBuffer();
		// Characters that compare equal to an empty string are revealed at once; the rest are left to guess
		for (int i = answerArray.length - 1; i > -1; i--) {
			if (LaunchApplication.instance.getDialogLauncher().getDictionary().compare(Character.toString(answerArray[i]), "") != 0) {
				buff.append(Character.toString(answerArray[i]));
			} else {
				((TextView) cells.get(i).findViewById(R.id.cell_text_view)).setText(Character.toString(answerArray[i]));
				// Removing by index is safe only because the loop runs from the end, so lower
				// indices still line up with answerArray.
				cells.remove(i);
				subitemsLayout.removeView(subCells.get(i));
				subCells.remove(i);
			}
		}
		// Letters were appended last to first, so reversing restores word order; for example,
		// "tac" collected from "cat" becomes "cat".
		letterBuffer = buff.reverse();
		textView = (TextView) findViewById(R.id.usedchars);
		// Used-letter text is a sixteenth of the shorter side, which is 67 px on a 1080 px screen.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize / 16);
		final RelativeLayout touchLayout = (RelativeLayout) this.findViewById(R.id.total);
		inputEdit = (EditText) this.findViewById(R.id.testedit);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up, because letters are typed into the edit field that the
		// input watcher below observes.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		inputEdit.requestFocus();
		touchLayout.setOnClickListener(new HangmanBoardClickListener(this));
		// Kept invisible until layoutViews sizes the gallows and the exit button and makes it
		// visible.
		touchLayout.setVisibility(View.INVISIBLE);
		inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputEdit.addTextChangedListener(new HangManInputWatcher(this, textView));
		final ImageView exitButton = findViewById(R.id.exit);
		exitButton.setOnClickListener(new ViewWaiter(this, exitButton));
		final Window window = this.getWindow();
		window.getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new HangManKeyboardListener(this, window));
		// Only cells still to guess get the click listener, since revealed ones were taken out of
		// cells.
		for (int i = 0; i < cells.size(); i++) {
			cells.get(i).setOnClickListener(new HangmanCellClickListener(this));
		}

	}

	@Override
	public void onPause() {
		// Hides the keyboard tied to the edit field's window. Any exception is swallowed, so
		// super.onPause still runs.
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(((EditText) this.findViewById(R.id.testedit)).getWindowToken(), 0);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Makes the gallows view a square of half heightDiff. It sizes the square exit button from a
	 * third of heightDiff minus one cell, then shows the board. Above three quarters of the screen
	 * height the divisor is 6, otherwise 3. On a 1920 px screen with 83 px cells, heightDiff 1000
	 * gives (333-83)/3=83 px, and 1500 gives (500-83)/6=69 px.
	 */
	public static void layoutViews(HangManActivity activity, int heightDiff) {
		ViewGroup.LayoutParams params = activity.findViewById(R.id.hangview).getLayoutParams();
		params.width = params.height = heightDiff / 2;
		activity.findViewById(R.id.hangview).setLayoutParams(params);
		RelativeLayout.LayoutParams exitParam = (RelativeLayout.LayoutParams) ((ImageView) activity.findViewById(R.id.exit)).getLayoutParams();
		double screenY = activity.getResources().getDisplayMetrics().heightPixels;
		double maxY = 0.75 * screenY;
		if ((double) heightDiff > maxY) {
			exitParam.height = (heightDiff / 3 - activity.cellSize) / 6;
		} else {
			exitParam.height = (heightDiff / 3 - activity.cellSize) / 3;
		}
		exitParam.width = exitParam.height;
		((ImageView) activity.findViewById(R.id.exit)).setLayoutParams(exitParam);
		activity.findViewById(R.id.total).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false as soon as any remaining guess cell still has empty text. Revealed cells are
	 * not in cells, and with no cells left the result is true.
	 */
	public static boolean isWordComplete(HangManActivity activity) {

		boolean complete = true;
		for (int i = 0; i < activity.cells.size(); i++) {
			if (((TextView) activity.cells.get(i).findViewById(R.id.cell_text_view)).getText().equals("")) {
				complete = false;
			}
		}
		return complete;
	}

	public static String getAnswer(HangManActivity activity) {
		return activity.answer;
	}

	public static EditText getInputEdit(HangManActivity activity) {
		return activity.inputEdit;
	}

	public static int getQuestionNumber(HangManActivity activity) {
		return activity.questionNumber;
	}

	/**
	 * These accessors hand out the activity's own lists and buffer rather than copies, so any
	 * change a caller makes edits the game state directly.
	 */
	public static ArrayList getAnswers(HangManActivity activity) {
		return activity.answers;
	}

	public static ArrayList getCorrectFlags(HangManActivity activity) {
		return activity.correctFlags;
	}

	/**
	 * Uses post-increment, so it returns the count before this mistake; for example, it returns 2
	 * when mistakes goes from 2 to 3.
	 */
	public static int incrementMistakes(HangManActivity activity) {
		return activity.mistakes++;
	}

	public static boolean isGameOver(HangManActivity activity) {
		return activity.gameOver;
	}

	public static ArrayList<Integer> getHangFrames(HangManActivity activity) {
		return activity.hangFrames;
	}

	public static ArrayList getAnswerChars(HangManActivity activity) {
		return activity.answerChars;
	}

	public static StringBuffer getLetterBuffer(HangManActivity activity) {
		return activity.letterBuffer;
	}

	public static List<View> getCells(HangManActivity activity) {
		return activity.cells;
	}

	public static int getMistakes(HangManActivity activity) {
		return activity.mistakes;
	}

	/**
	 * Stores the flag and returns the same value, so callers can use it inline.
	 */
	public static boolean setGameOver(HangManActivity activity, boolean gameOver) {
		activity.gameOver = gameOver;
		return gameOver;
	}
}
