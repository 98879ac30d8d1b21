/*
 * Runs a word-pairing game: each row of the board holds a question cell, a horizontal connector
 * and an answer cell, the answers are dealt to random rows, and the player drags a cell onto a
 * cell of the other side to pair them. Pairs are kept index by index in connectedQuestions and
 * connectedAnswers, unpaired cells in openQuestions and openAnswers, and after each change
 * refreshLayout moves the pairs to the top rows and shows their connectors. The check button marks
 * each pair won or failed through the cells' background drawable level, and once every cell is won
 * it posts the next step; the solution button ends the game and moves each correct answer beside
 * its question. On tablets in landscape the board splits into two columns of six rows, tracked in
 * separate column lists that the drop handler and refreshLayout keep aligned. restoreState, called
 * from onCreate, must supply the texts before onViewCreated, which either rebuilds a saved board
 * from a Bundle or deals a new one.
 */
package app.game.actions;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.game.BaseGameFragment;
import app.game.scroll.MenuFragment;

import com.torvibex.container.pons_games.GameLayout;

import org.torrinex.dictionaries.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import app.game.alphabet.AlphabetSoupFragment;
import app.memory.MemoryGameFragment;
import app.quiz.answer.WordQuizFragment;

/**
 * Acts as touch listener to start drags, as drag listener on the cells and as click listener for
 * the check and solution buttons; the restart button gets its own NewGameClickListener.
 */
public class WordCombinatorFragment extends BaseGameFragment implements View.OnTouchListener, View.OnDragListener, View.OnClickListener {

	/**
	 * draggedCell is the cell being dragged; it is null between drags and right after a drop has
	 * been handled. rootView is kept across onCreateView calls so the same board is reused.
	 */
	public View draggedCell, solutionButton, checkButton, restartButton, rootView;
	/**
	 * pairCount is set from the question count in restoreState, cellWidth and cellHeight come from
	 * updateCellSize, and dragSourceRow and dropTargetRow hold the row within its column (0 to 5)
	 * of the dragged cell and of the drop target, computed on each tablet drop.
	 */
	public int dragSourceRow, dropTargetRow, screenWidth, screenHeight, cellWidth, cellHeight, connectorLength, connectorThickness, rowSpacing, pairCount;
	/**
	 * answerTexts[i] is the correct answer for questionTexts[i]; the board height is derived from
	 * answerTexts.length, so both must be set before any layout runs.
	 */
	public String answerTexts[], questionTexts[];
	public Animation failAnimation;
	/**
	 * Set by the solution button and saved as isGameOver; while true, onConfigurationChanged
	 * empties the board instead of relaying it out, and refreshLayout rebuilds the tablet answer
	 * columns from correctAnswers.
	 */
	public boolean gameOver = false;
	public GameLayout gameLayout;
	/**
	 * These initialisers run while pairCount is still 0, so each capacity is 0 and the vectors
	 * just grow. connectedQuestions.get(i) is paired with connectedAnswers.get(i), and a cell is
	 * in either the open or the connected list of its side. connectors holds one connector per row
	 * index. initialQuestions.get(i) is the cell showing questionTexts[i]. The column vectors hold
	 * the current row order of the first column (rows 0-5) and the second column (rows 6 and up)
	 * used by the two-column tablet layout.
	 */
	public final Vector<View> // game cell views
			openQuestions = new Vector<View>(pairCount),
			openAnswers = new Vector<View>(pairCount),
			connectedQuestions = new Vector<View>(pairCount),
			connectedAnswers = new Vector<View>(pairCount),
			connectors = new Vector<View>(pairCount),
			initialQuestions = new Vector<View>(pairCount),
			firstColumnQuestions = new Vector<View>(pairCount),
			firstColumnAnswers = new Vector<View>(pairCount),
			firstColumnConnectors = new Vector<View>(pairCount),
			secondColumnQuestions = new Vector<View>(pairCount),
			secondColumnAnswers = new Vector<View>(pairCount),
			secondColumnConnectors = new Vector<View>(pairCount);

	/**
	 * Cells in creation order; onClick takes their touch listeners off once every cell is won.
	 * connectorCells is filled only when a new board is dealt.
	 */
	public final ArrayList<View> answerCells = new ArrayList<View>(), connectorCells = new ArrayList<View>(), questionCells = new ArrayList<View>();
	/**
	 * Maps each question cell to the answer cell showing its correct text; the keys are exactly
	 * the question cells and the values the answer cells.
	 */
	public final Map<View, View> correctAnswers = new HashMap<View, View>(pairCount);
	/**
	 * Recorded state of each question and answer cell, which is what gets saved and what the
	 * all-won test in onClick reads; connectors never enter this map, and a cell's drawable level
	 * can differ from its entry while a drag highlights it.
	 */
	public final Map<View, CellState> cellStates =	new HashMap<View, CellState>(pairCount * 2);
	/**
	 * Per-pair flags and suffixes read by restoreState: a true flag puts the bracketed suffix on
	 * the question, false puts it on the answer.
	 */
	public ArrayList<Boolean> wayTranslations;
	public ArrayList<String> prefixes;
	/**
	 * Handed out unchanged through getGameClasses.
	 */
	public final Class[] gameClasses = {MemoryGameFragment.class
            , WordCombinatorFragment.class
            , MenuFragment.class
            , AlphabetSoupFragment.class
            , WordQuizFragment.class};
	
	/**
	 * Drives the random placement of answers when a new board is dealt.
	 */
	public final Random random = new Random();

    /**
     * Works only after onCreateView has set rootView.
     */
    public final View findView(int id) {
        return rootView.findViewById(id);
}

	/**
	 * The int values equal the background drawable levels that setCellState writes, so code
	 * reading getLevel() compares against them directly; level 2, for example, means a failed
	 * cell.
	 */
	public enum CellState {
		CELL_UNSELECTED(0),
		CELL_SELECTED(1),
		CELL_FAILED(2),
		CELL_WIN(3);
		public final int value;

        CellState(int val) {
            this.value = val;
        }

        public int getValue() {
			return value;
		}

        /**
         * This code is what onSaveInstanceState stores per cell, and onViewCreated maps it back by
         * scanning values(), so the codes must stay distinct.
         */
        public static int codeOf(WordCombinatorFragment.CellState state) {
            return state.getValue();
        }
	}

	/** Puts all question and answer cells and all connectors into the given state. */
	public static void setAllCellStates(WordCombinatorFragment fragment, CellState state) {
		// The keys are the question cells and the values their answer cells, so these two loops
		// reach every cell once and record its new state.
		for (View cell : fragment.correctAnswers.keySet()) {
			fragment.setCellState(cell, state);
			fragment.cellStates.put(cell, state);
		}
		for (View cell : fragment.correctAnswers.values()) {
			fragment.setCellState(cell, state);
			fragment.cellStates.put(cell, state);
		}
		// Connectors get the drawable level only; they are not recorded in cellStates.
		for (View connector : fragment.connectors) {
			fragment.setCellState(connector, state);
		}
	}

	/**
	 * Makes every connector visible whether or not its row is paired or failed.
	 */
	public static void showConnectors(WordCombinatorFragment fragment) {
		for (View connector : fragment.connectors) {
			connector.setAlpha(1);
		}
	}

	/**
	 * Returns the already built rootView when there is one so the board survives a view
	 * recreation; it is first detached from its old parent, because a view that still has a parent
	 * cannot be added to another one.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View view;
		if(rootView != null) {
           final ViewParent parent = rootView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}
			view = rootView;
		} else {
			rootView = view = activity.getLayoutInflater().inflate(R.layout.wordcombinator, container, false);
		}

		return view;
	}

	/**
	 * Wires the buttons, then either rebuilds a saved board, when the bundle has connectedNum, or
	 * deals a new one. Both branches create pairCount question cells, connectors and answer cells,
	 * putting index 0-5 into the first column lists and the rest into the second.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		gameLayout = ((GameLayout) findView(R.id.game_layout));
		solutionButton = findView(R.id.solution_button);
		solutionButton.setOnClickListener(this);
		checkButton = findView(R.id.check_button);
		checkButton.setOnClickListener(this);
		restartButton = findView(R.id.button_restart_profi);
		restartButton.setOnClickListener(new NewGameClickListener(this));
		
		// Sets cellWidth and cellHeight before any cell is built, since the layout helpers read
		// them; no cells exist yet, so only the board itself gets sized here.
		updateCellSize(getResources().getConfiguration());


		if( savedInstanceState != null
            && savedInstanceState.containsKey("connectedNum") )
		{
			ViewGroup gl = gameLayout;
			
			updateCellSize(getResources().getConfiguration());
			
			
			// Creates the cells in the same order as the new-game branch; their texts come
			// afterwards from the saved index arrays.
			for (int i = 0; i < pairCount; i++) {
				final TextView questionCell = (TextView) activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_cell, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutLeftCell(questionCell, i);

				else
					layoutLeftCellWide(questionCell, i);
					
				gl.addView(questionCell);
				openQuestions.add(questionCell);
				questionCells.add(questionCell);
				if(i<6){
					firstColumnQuestions.add(questionCell);					
				}
				else{
					secondColumnQuestions.add(questionCell);
				}
				cellStates.put(questionCell, CellState.CELL_UNSELECTED);
				questionCell.setOnTouchListener(this);
				questionCell.setOnDragListener(this);

				final View conn = activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_horizontal_connector, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutLeftConnector(conn, i);

				else
					layoutLeftConnectorWide(conn, i);
				
				gl.addView(conn);
				connectors.add(conn);
				if(i<6){
					firstColumnConnectors.add(conn);					
				}
				else{
					secondColumnConnectors.add(conn);
				}

				final TextView answerCell = (TextView) activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_cell, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutRightCell(answerCell, i);

				else
					layoutRightCellWide(answerCell, i);

				gl.addView(answerCell);
				openAnswers.add(answerCell);
				answerCells.add(answerCell);
				if(i<6){
					firstColumnAnswers.add(answerCell);					
				}
				else{
					secondColumnAnswers.add(answerCell);
				}
				cellStates.put(answerCell, CellState.CELL_UNSELECTED);
				answerCell.setOnTouchListener(this);
				answerCell.setOnDragListener(this);
			}
		
			// Both arrays follow the saved order of connected cells first, then open ones: entry i
			// is the text index shown by the i-th question or answer cell.
			final int[] indexesQuestions = (int[]) savedInstanceState.getSerializable("questionIndexes");
			final int[] indexesAnswers = (int[]) savedInstanceState.getSerializable("answerIndexes");
			
			
			for(int i=0;i<pairCount;++i)
			{
				
				final TextView qCell = (TextView) openQuestions.get(i);
				final TextView aCell = (TextView) openAnswers.get(i);
				
				
				qCell.setText(questionTexts[indexesQuestions[i]]);
				aCell.setText(answerTexts[indexesAnswers[i]]);
				// Rebuilds initialQuestions so its i-th entry is the cell showing
				// questionTexts[i]. With indexesQuestions [2,0,1], i=0 picks cell 1, i=1 picks
				// cell 2 and i=2 picks cell 0.
				for(int j=0; j<pairCount; j++){
					if(i == indexesQuestions[j]){
						initialQuestions.add(openQuestions.get(j));						
					}
					
				}
					
			}
			//connect questions and answers
			for(int i=0;i<pairCount;++i) {
				// Question cell i and answer cell j form a correct pair when they show the same
				// text index. With question indexes [2,0,1] and answer indexes [1,2,0], question
				// cell 0 pairs with answer cell 1, both showing index 2.
				for(int j=0;j<pairCount;++j) {
				if(indexesQuestions[i] == indexesAnswers[j]){
					correctAnswers.put(openQuestions.get(i),openAnswers.get(j));
				}
				}
			}
			
			final Vector<View> cellsAll = new Vector<View>(pairCount*2);
			cellsAll.addAll(openQuestions);
			cellsAll.addAll(openAnswers);
			
			
			
			// connect takes the first open question and answer and appends them to the connected
			// lists, so connectedNum calls re-pair exactly the leading cells, which
			// onSaveInstanceState wrote as the pairs, in their saved order.
			int connectedNum = savedInstanceState.getInt("connectedNum");
			for (int i = 0; i < connectedNum; i++)
			{
				connect(openQuestions.get(0), openAnswers.get(0));
			}
			
			// restore cell states
			final int[] stateIds = (int[]) savedInstanceState.getSerializable("cellStates");
			// stateIds follows the order of cellsAll, all questions first and then all answers. A
			// code that matches no constant leaves state null.
			for (int i = 0; i < stateIds.length; i++) {
				int id = stateIds[i];
				WordCombinatorFragment.CellState state = null;
				for (WordCombinatorFragment.CellState val : WordCombinatorFragment.CellState.values()) {
					if (val.getValue() == id)
					{
						state = val;
						break;
					}
				}
				View cell = cellsAll.get(i);
				setCellState(cell, state);
				cellStates.put(cell, state);
			}
				
		} else {
			ViewGroup gl = gameLayout;
				
			// Clears any cells left from an earlier board before a new one is dealt.
			gl.removeAllViews();
			
			for (int i = 0; i < pairCount; i++) {
				final TextView questionCell = (TextView) activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_cell, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutLeftCell(questionCell, i);

				else
					layoutLeftCellWide(questionCell, i);

				gl.addView(questionCell);
				questionCells.add(questionCell);
				openQuestions.add(questionCell);
				if(i<6){
					firstColumnQuestions.add(questionCell);					
				}
				else{
					secondColumnQuestions.add(questionCell);
				}
				// On a new board creation order equals text order, so initialQuestions.get(i)
				// shows questionTexts[i].
				initialQuestions.add(questionCell);
				cellStates.put(questionCell, CellState.CELL_UNSELECTED);
				questionCell.setOnTouchListener(this);
				questionCell.setOnDragListener(this);

				final View conn = activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_horizontal_connector, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutLeftConnector(conn, i);

				else
					layoutLeftConnectorWide(conn, i);

				gl.addView(conn);
				connectors.add(conn);
				connectorCells.add(conn);
				if(i<6){
					firstColumnConnectors.add(conn);					
				}
				else{
					secondColumnConnectors.add(conn);
				}

				final TextView answerCell = (TextView) activity.getLayoutInflater().inflate(
						R.layout.wordcombinator_cell, gl, false);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					layoutRightCell(answerCell, i);

				else
					layoutRightCellWide(answerCell, i);

				gl.addView(answerCell);
				openAnswers.add(answerCell);
				cellStates.put(answerCell, CellState.CELL_UNSELECTED);
				answerCell.setOnTouchListener(this);
				answerCell.setOnDragListener(this);
				answerCells.add(answerCell);
				
				if(i<6) {
					firstColumnAnswers.add(answerCell);
				} else {
					secondColumnAnswers.add(answerCell);
				}
				
			}

			
			
			// In the tablet landscape layout, answers for the questions in rows 0-5 are
			// placed only in rows 0-5, and the rest only in rows 6 and up. Each question's answer
			// therefore lands in that question's column.
			if ((activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                    && (AppUtils.isTablet))
			{

			// answers of the first six questions go into the first column, the rest into the second
			for(int i = 0; i < Math.min(pairCount, 6); i++)
			{
				final TextView qCell = (TextView) openQuestions.get(i);
				qCell.setText(questionTexts[i]);
				TextView aCell;
				// Draws random rows until it hits an answer cell in rows 0-5 that is not yet
				// taken; draws of 6 or more are retried. There are as many such rows as questions
				// in this loop, so a free cell remains on each pass.
				while(true) {
					int j=random.nextInt(pairCount);
					if(j<6) {
						aCell = (TextView) openAnswers.get(j);
						if(!correctAnswers.containsValue(aCell))
							break;
					}
				}
				
				aCell.setText(answerTexts[i]);
				correctAnswers.put(qCell,aCell);
			}
			
			for(int i = Math.min(pairCount, 6); i < pairCount; i++)
			{
				final TextView qCell = (TextView) openQuestions.get(i);
				qCell.setText(questionTexts[i]);
				TextView aCell;
				// Same draw for the second column: only rows 6 and up are accepted, and there are
				// as many of them as questions from 6 on, so each pass finds a free cell.
				while(true) {
					int j=random.nextInt(pairCount);
					if(j>5) {
						aCell = (TextView) openAnswers.get(j);
						if(!correctAnswers.containsValue(aCell))
							break;
					}
				}
				
				aCell.setText(answerTexts[i]);
				correctAnswers.put(qCell,aCell);
			}		
				
			}
			else
			{
				for(int i = 0; i < pairCount; i++)
				{	
					final TextView qCell = (TextView) openQuestions.get(i);
					qCell.setText(questionTexts[i]);
					TextView aCell;
					// Redraws until the answer cell is not yet a value of correctAnswers, so the
					// answers end up spread over the rows as a random permutation.
					do {
						int j=random.nextInt(pairCount);
						aCell = (TextView) openAnswers.get(j);
					} while(correctAnswers.containsValue(aCell));
				
					// The chosen answer cell gets the text of question i, which makes it that
					// question's correct partner.
					aCell.setText(answerTexts[i]);
					correctAnswers.put(qCell,aCell);
				}
			}
			
		}
		
	// Lays out every cell for the current orientation; on a new board no pair exists yet, so each
	// connector ends up hidden.
	refreshLayout(activity.getResources().getConfiguration());
		
	// Reapplies a saved game-over so a recreated view shows the finished state with its buttons
	// hidden.
	setGameOver(gameOver);
	// The check button is enabled only while a pair exists and the game is not over.
	checkButton.setEnabled(!gameOver && connectedQuestions.size() > 0);

	((TextView)restartButton.findViewById(R.id.pons_restart_textview)).setText(getResources().getString(R.string.restart_pons_game));
	}

	
	
	
	// disables the buttons and the game layout once the game is over
	public final void setGameOver(boolean isGameOver){
		// With isGameOver false both buttons are enabled and nothing is hidden; onViewCreated then
		// keeps the check button enabled only while a pair exists.
		solutionButton.setEnabled(!isGameOver);
		checkButton.setEnabled(!isGameOver);
		// A finished game removes the solution and check buttons from the layout, while the
		// restart button turns invisible but keeps its space.
		if(isGameOver){
			solutionButton.setVisibility(View.GONE);
			checkButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.INVISIBLE);
		}

        // Sets the GameLayout's disabled flag to match the game-over state.
        gameLayout.disabled = isGameOver;
	}
	
    /**
     * Saves texts, suffix lists and the board as index arrays instead of views. The connectedNum
     * key also marks the bundle as a saved board: onViewCreated rebuilds from it and restoreState
     * then skips adding suffixes, since the saved texts already carry them.
     */
    @Override
	public void onSaveInstanceState(Bundle out) {
		out.putBoolean("isGameOver", gameOver);
		out.putSerializable("questions", questionTexts);
		out.putSerializable("answers", answerTexts);
		out.putInt("connectedNum", connectedQuestions.size());
		out.putSerializable("prefixes",prefixes);
		out.putSerializable("waytranslations",wayTranslations);
		
		// Questions are listed connected first, then open, the order onViewCreated rebuilds them
		// in; initialQuestions turns each cell into its text index.
		final Vector<View> questions = new Vector<View>(pairCount);
		questions.addAll(connectedQuestions);
		questions.addAll(openQuestions);
		{
			final int[] questionIndexes = new int[questions.size()];
			for(int i=0;i<questionIndexes.length; ++i)
			{
				questionIndexes[i] = initialQuestions.indexOf(questions.get(i));
			}
			out.putSerializable("questionIndexes", questionIndexes);
		}
		
		final Vector<View> answers = new Vector<View>(pairCount);
		answers.addAll(connectedAnswers);
		answers.addAll(openAnswers);
		{
			// answerIndexes[p] becomes the text index of the answer at position p of the same
			// connected-then-open order, by writing i at the position of question i's correct
			// answer. Answers [B,C,A], where A, B and C are correct for questions 0, 1 and 2, give
			// [1,2,0].
			final int[] answerIndexes = new int[initialQuestions.size()];
			for(int i=0;i<answerIndexes.length; ++i)
			{
				final View q = initialQuestions.get(i);
				answerIndexes[answers.indexOf(correctAnswers.get(q))] = i;
			}
			out.putSerializable("answerIndexes", answerIndexes);
		}
		
		// State codes are stored for all questions, then all answers, in the order above, which
		// the restore loop in onViewCreated relies on.
		final Vector<View> cellsAll = new Vector<View>(pairCount*2);
		cellsAll.addAll(questions);
		cellsAll.addAll(answers);
		final int[] cellStateIds = new int[cellsAll.size()];
		for (int i = 0; i < cellStateIds.length; i++) {
			cellStateIds[i] = WordCombinatorFragment.CellState.codeOf(cellStates.get(cellsAll.get(i)));
		}
		out.putSerializable("cellStates", cellStateIds);
		
		
	}
	
	/**
	 * Must run before onViewCreated, because the board size and the cell texts come from here;
	 * pairCount follows the number of questions.
	 */
	public final void restoreState(Bundle savedInstanceState){
		gameOver = savedInstanceState.getBoolean("isGameOver");
		answerTexts = (String[]) savedInstanceState.getSerializable("answers");
		questionTexts = (String[]) savedInstanceState.getSerializable("questions");	
		pairCount = questionTexts.length;

        wayTranslations = (ArrayList<Boolean>) savedInstanceState.getSerializable("waytranslations");
		prefixes = (ArrayList<String>) savedInstanceState.getSerializable("prefixes");

		
        // For a fresh game, a non-empty prefix is appended in brackets to the answer, or to the
        // question when wayTranslations is set; texts saved by onSaveInstanceState already carry it.
        // Both lists need at least as many entries as answerTexts.
        for (int i = 0; i < answerTexts.length; ++i)
        {
			if( ! prefixes.get(i).equals("") && !savedInstanceState.containsKey("connectedNum") ) // if prefix is not set do nothing
			{
				if(!wayTranslations.get(i))
					answerTexts[i] = answerTexts[i] + " (" + prefixes.get(i) + ")";
				else
					questionTexts[i] = questionTexts[i] + " (" + prefixes.get(i) + ")";
			}
	    }
	}

	@Override
	public void onClick(View v) {		
		int id = v.getId();
		View vtab;
		
		switch (id) {

		case R.id.check_button:

			Vector<View> myVector = connectedQuestions;
			// Each pair is judged by position: the question at index i against the answer at index
			// i of connectedAnswers.
			for (int i = 0; i < myVector.size(); i++) {
				View refViewCell = myVector.elementAt(i);		// selected left element
				View selViewCell = connectedAnswers.elementAt(i);	// selected value
				// A correct pair and its connector go to the won level; a wrong pair is marked
				// failed, its connector hidden and both cells play failAnimation.
				if (selViewCell == correctAnswers.get(refViewCell)) {
					CellState state = CellState.CELL_WIN;
					setCellState(refViewCell, state);
					cellStates.put(refViewCell, state);
					setCellState(connectorOf(refViewCell), state);

					setCellState(selViewCell, state);
					cellStates.put(selViewCell, state);
					
				} else {
					final CellState state = CellState.CELL_FAILED;
					setCellState(refViewCell, state);
					cellStates.put(refViewCell, state);
					
					setCellState(selViewCell, state);
					cellStates.put(selViewCell, state);
					
					// connectorOf finds a paired cell's connector by its index, and both cells of
					// the pair share index i, so both lookups return the same connector.
					View con = connectorOf(refViewCell);
					con.setAlpha(0);
					View con1 = connectorOf(selViewCell);
					con1.setAlpha(0);
					
					refViewCell.startAnimation(failAnimation);
					selViewCell.startAnimation(failAnimation);
					
				}
			}

			// Ends up true only when every recorded cell is won: any failed, selected or
			// unselected entry makes it false. Connectors are not in cellStates and do not count.
			boolean interactionFinished = true; // win case
			for (CellState state : cellStates.values())
				interactionFinished = interactionFinished && (state != CellState.CELL_FAILED);
			interactionFinished = interactionFinished
					&& (!cellStates.containsValue(CellState.CELL_SELECTED))
					&& (!cellStates.containsValue(CellState.CELL_UNSELECTED));

		// Outside landscape, connector i belongs to pair i, so it copies the level of answer i and
		// shows unless that pair failed.
		if(activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			for (int i =0; i< connectedAnswers.size(); i++) {
				connectors.get(i).getBackground().setLevel(connectedAnswers.get(i).getBackground().getLevel());
				
				if (connectedAnswers.get(i).getBackground().getLevel() != 2) {
					connectors.get(i).setAlpha(1);
				}else
					connectors.get(i).setAlpha(0);
			}
		else
		{
			// In landscape, connector i sits in row i of the first column and connector i+6 in row
			// i of the second; each copies the level of the answer in its row and shows only when
			// that answer is paired and not failed.
			for (int i =0; i< firstColumnAnswers.size(); i++) {
				connectors.get(i).getBackground().setLevel(firstColumnAnswers.get(i).getBackground().getLevel());
				if (connectedAnswers.contains(firstColumnAnswers.get(i)))
					if (firstColumnAnswers.get(i).getBackground().getLevel() != 2) {
						connectors.get(i).setAlpha(1);
					}else
						connectors.get(i).setAlpha(0);
				else
					connectors.get(i).setAlpha(0);
			}
			for (int i =0; i< secondColumnAnswers.size(); i++) {
				connectors.get(i+6).getBackground().setLevel(secondColumnAnswers.get(i).getBackground().getLevel());
				if (connectedAnswers.contains(secondColumnAnswers.get(i)))
					if (secondColumnAnswers.get(i).getBackground().getLevel() != 2) {
						connectors.get(i+6).setAlpha(1);
					}else
						connectors.get(i+6).setAlpha(0);
				else
					connectors.get(i+6).setAlpha(0);
			}
		}
		// Once all cells are won, play stops: the new-game action is hidden, both buttons disabled
		// and every cell's touch listener removed, and AddGameFragmentRunnable is posted to run
		// one second later.
		if (interactionFinished) {
			View new_game_button = activity.findViewById(R.id.action_new_game);
			new_game_button.setVisibility(View.INVISIBLE);
			solutionButton.setEnabled(false);
			checkButton.setEnabled(false);
			
			// answerCells and questionCells have one entry per pair each, so one index walks both.
			for (int i =0; i< answerCells.size(); i++) {
					answerCells.get(i).setOnTouchListener(null);
					questionCells.get(i).setOnTouchListener(null);	
			}
			
			v.postDelayed(new AddGameFragmentRunnable(this), 1000);
		}
		break;
		
		case R.id.solution_button:
			// Requests a fixed orientation chosen from the current orientation and the display
			// rotation, so turning the device no longer rotates the screen; portrait at
			// ROTATION_180 requests reverse portrait, landscape at ROTATION_270 requests reverse
			// landscape.
			final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

			switch(activity.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					if(rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_180)

						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)

						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				default:
					break;
			}
			activity.findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);

			// Alle Buttons deaktiv.

			gameOver=true;
			setGameOver(gameOver);
			
			// Every open row is appended as if paired, keeping the lists aligned by row:
			// connectedQuestions.get(i) and connectedAnswers.get(i) are the cells shown in row i.
			connectedQuestions.addAll(openQuestions);     // links
			openQuestions.clear();
			connectedAnswers.addAll(openAnswers);     // rechts
			openAnswers.clear();
			// All connectors are hidden while the answers move.
			for (int i =0; i< connectors.size(); i++) {
				connectors.get(i).setAlpha(0);

			
		}
			
			
			// On a tablet in landscape each question's correct answer moves to the slot of the
			// answer cell in the question's own column and row.
			if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && (AppUtils.isTablet))
			{
				View target = null;
				for (int i =0; i< connectedQuestions.size(); i++) {
					
					vtab = correctAnswers.get(connectedQuestions.get(i));
					final View caller = connectedQuestions.get(i);
					if(firstColumnQuestions.contains(caller))
						target = firstColumnAnswers.get(firstColumnQuestions.indexOf(caller));
					else if(secondColumnQuestions.contains(caller))
						target = secondColumnAnswers.get(secondColumnQuestions.indexOf(caller));

					flyBetween(vtab, target);
				}
			}
			else
			{
					//richtige Antworten auswählen
				for (int i =0; i< connectedQuestions.size(); i++) {
					// Elsewhere the correct answer of row i moves to the place of the answer now
					// shown in row i.
					vtab = correctAnswers.get(connectedQuestions.get(i));
					flyBetween(vtab, connectedAnswers.get(i));
					
				}
			}
			// After the moves, connectedAnswers holds the correct answers in question order, so a
			// later layout puts each question beside its correct answer.
			connectedAnswers.clear();
			for (int i =0; i< connectedQuestions.size(); i++) {
					connectedAnswers.add(correctAnswers.get(connectedQuestions.get(i)));			
			}
			
			// Both runnables are posted one second later, which matches the 1000 ms length of the
			// flyBetween animations.
			Handler handler = new Handler();
			handler.postDelayed(new RevealAnswersRunnable(this), 1000);
			
			v.postDelayed(new ShowNewGameRunnable(this), 1000);

			break;
		

	default:
		break;

	}
	}

	/**
	 * Starts a drag on touch-down only; other actions return false. The cell is highlighted and
	 * made transparent so only the drag shadow shows, and its connector is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent m) {		
		if (m.getAction() != MotionEvent.ACTION_DOWN)
			return false;

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
		
		draggedCell = v;
		
		setCellState(v, CellState.CELL_SELECTED);
		v.setAlpha(0);

		// In portrait connectorOf gives the connector of a paired cell and null for an open one.
		// In landscape the connector is found by the cell's row in its column list, since
		// connector i sits in row i%6 of column i/6 there.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			View con = connectorOf(v);
			if(!(con==null))
				con.setAlpha(0);
			
		}
		else
		{
			View con;
			if (firstColumnQuestions.contains(v))
				con = firstColumnConnectors.get(firstColumnQuestions.indexOf(v));
			else if (firstColumnAnswers.contains(v))
				con = firstColumnConnectors.get(firstColumnAnswers.indexOf(v));
			else if (secondColumnAnswers.contains(v))
				con = secondColumnConnectors.get(secondColumnAnswers.indexOf(v));
			else if (secondColumnQuestions.contains(v))
				con = secondColumnConnectors.get(secondColumnQuestions.indexOf(v));
			else
				con = null;
			if(!(con==null))
				con.setAlpha(0);
		}
		
		// Drag listeners are taken off every cell and put back only on the other side, so only
		// cells of the opposite kind return true for ACTION_DRAG_STARTED and go on to receive the
		// drop.
		for (View row : openQuestions)
			row.setOnDragListener(null);
		for (View row : openAnswers)
			row.setOnDragListener(null);
		for (View row : connectedQuestions)
			row.setOnDragListener(null);
		for (View row : connectedAnswers)
			row.setOnDragListener(null);
		
		// only cells of the opposite side accept the drop
		if ((openQuestions.contains(draggedCell)) || (connectedQuestions.contains(draggedCell))) {
			for (View row : openAnswers)
				row.setOnDragListener(this);
			for (View row : connectedAnswers)
				row.setOnDragListener(this);	
		}
		
		else if ((openAnswers.contains(draggedCell)) || (connectedAnswers.contains(draggedCell))) {
			for (View row : openQuestions)
				row.setOnDragListener(this);
			for (View row : connectedQuestions)
				row.setOnDragListener(this);	
		}
        // No ClipData or local state is passed; the drop handler reads draggedCell instead.
        v.startDrag(null, shadowBuilder, null, 0);
		return true;
	}
	
	/**
	 * Holds phones in portrait, reads connector and row sizes and the screen size, then restores
	 * the game from the given bundle or, when that is null, from savedState; with neither, the
	 * game fields stay unset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if(! AppUtils.isTablet)
	        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		connectorLength = getResources().getDimensionPixelSize(R.dimen.wordcombinator_connector_len);
		
        connectorThickness = getResources().getDimensionPixelSize(R.dimen.wordcombinator_connector_thick);
        rowSpacing = getResources().getDimensionPixelSize(R.dimen.wordcombinator_rows_spacing);
		
		failAnimation = AnimationUtils.loadAnimation(activity, R.anim.fail_animation);

		//Get ScreenResolution
		WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		int width = dm.widthPixels;
		screenWidth = width;
		int height = dm.heightPixels;
		screenHeight = height;
		
		// the width is always the shorter side
		if(height < width) {
			// A 1920 by 1080 reading is stored as screenWidth 1080 and screenHeight 1920, so the
			// cell sizes do not depend on the orientation at start.
			screenHeight = width;
			screenWidth = height;
		}
		
		
		// restore from the given or the stored state
		final Bundle saved = (savedInstanceState != null) ? savedInstanceState : savedState;
		if (saved == null)
			return;

		restoreState(saved);
	}
	
	
	/**
	 * Derives the cell size from the screen's short side (screenWidth) and long side
	 * (screenHeight), then resizes the board and every cell. A phone of 1080 by 1920 gets
	 * cellWidth 360 and cellHeight (int) 172.8 = 172.
	 */
	public final void updateCellSize(Configuration config) {

		if(AppUtils.isTablet) {
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
			{

				cellWidth = (int) (screenWidth*0.25);
				cellHeight = (int) (screenHeight*0.05);
			}
			else {
				cellWidth = (int) (screenWidth*0.25);
				cellHeight = (int) (screenHeight*0.06);
			}
		}
		else {
			cellWidth=screenWidth/3;
			cellHeight=(int)(screenHeight*0.09);
		}
		
		
		// Runs after the size is known because the board's dimensions are computed from cellWidth
		// and cellHeight.
		layoutGameLayout(config);
		for(int i=0; i<connectedAnswers.size(); i++ ) {
			setSize(connectedAnswers.get(i), cellWidth, cellHeight);
		}
		for(int i=0; i<openAnswers.size(); i++ ) {
			setSize(openAnswers.get(i), cellWidth, cellHeight);
		}
		for(int i=0; i<connectedQuestions.size(); i++ ) {
			setSize(connectedQuestions.get(i), cellWidth, cellHeight);
		}
		for(int i=0; i<openQuestions.size(); i++ ) {
			setSize(openQuestions.get(i), cellWidth, cellHeight);
		}
	}
	
	/**
	 * Changes the view's existing layout params in place without calling setLayoutParams, so the
	 * new size shows with the next layout pass.
	 */
	public final void setSize(View v, int w, int h) {
		final ViewGroup.LayoutParams p = v.getLayoutParams();
		p.height = h;
		p.width = w;
	}
	
	/**
	 * Does nothing when the view's params carry no margins; margins are how every cell and
	 * connector is placed on the board.
	 */
	public final void setMargins(View v, int l, int t, int r, int b) {

		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams)v.getLayoutParams())
					.setMargins(l,t,r,b);
		}
	}
	
	
	/**
	 * Runs only for configuration changes the activity handles itself. A finished game is not
	 * relaid out: the board is emptied, the restart button hidden, and
	 * DeferredConfigurationRunnable receives the new configuration half a second later. Otherwise
	 * cells are resized and repositioned for it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (gameOver) {
            gameLayout.removeAllViews();
			
			restartButton.setVisibility(View.INVISIBLE);

			Handler handler = new Handler();
			handler.postDelayed(new DeferredConfigurationRunnable(this, newConfig), 500);   

			return;
		}

		updateCellSize(newConfig);

		refreshLayout(newConfig);
	}
	
	@Override
	public boolean onDrag(View sender, DragEvent event) {
        switch(event.getAction()) {
            // Returning true keeps this view receiving the rest of the drag's events.
            case DragEvent.ACTION_DRAG_STARTED:
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:                            // if hovering view was others then highlight
                // Entering the dragged cell itself changes nothing; any other cell is highlighted.
                if (sender == draggedCell)
                    return true;
                else
                    setCellState(sender, CellState.CELL_SELECTED);
                    return true;

            case DragEvent.ACTION_DROP:             // if released make the switch

                // Both cells go back to unselected before they are paired.
                setCellState(sender, CellState.CELL_UNSELECTED);
                setCellState(draggedCell, CellState.CELL_UNSELECTED);


			// On tablets the drop first moves the target into the dragged cell's column and row,
			// so the new pair ends up side by side. These loops find each cell's row within its
			// column; the size check covers a second column shorter than the first.
			if(AppUtils.isTablet) {
				for (int i = 0; i < firstColumnAnswers.size(); i++) {
					if ((draggedCell.hashCode()==firstColumnAnswers.get(i).hashCode())||(draggedCell.hashCode()==firstColumnQuestions.get(i).hashCode())||(i < secondColumnAnswers.size() && ((draggedCell.hashCode()==secondColumnAnswers.get(i).hashCode())||(draggedCell.hashCode()==secondColumnQuestions.get(i).hashCode())))) {
						dragSourceRow = i;
					}
				}

				for (int i = 0; i < firstColumnAnswers.size(); i++) {
					if ((sender.hashCode()==firstColumnAnswers.get(i).hashCode())||(sender.hashCode()==firstColumnQuestions.get(i).hashCode())||(i < secondColumnAnswers.size() && ((sender.hashCode()==secondColumnAnswers.get(i).hashCode())||(sender.hashCode()==secondColumnQuestions.get(i).hashCode())))) {
						dropTargetRow = i;
					}
				}

				boolean done = false;

				// Cross-column drop: the target is written into the dragged cell's row of the
				// dragged cell's column, and the cell it displaces takes the target's old place.
				// An answer dragged from first-column row 2 onto the question in second-column row
				// 4 puts that question at firstColumnQuestions[2] and the former occupant at
				// secondColumnQuestions[4].
				if((firstColumnAnswers.contains(draggedCell)) && (secondColumnQuestions.contains(sender)))
				{
					done = true;
					final View tmpA = firstColumnQuestions.get(dragSourceRow);
                    firstColumnQuestions.set(dragSourceRow, sender);
					secondColumnQuestions.set(dropTargetRow, tmpA);
				}
				else if((secondColumnAnswers.contains(draggedCell)) && (firstColumnQuestions.contains(sender)))
				{
					done = true;
                    final View tmpA = secondColumnQuestions.get(dragSourceRow);
					secondColumnQuestions.set(dragSourceRow, sender);
					firstColumnQuestions.set(dropTargetRow, tmpA);
			}
				else if((firstColumnQuestions.contains(draggedCell)) && (secondColumnAnswers.contains(sender)))
				{
					done = true;
                    final View tmpA = firstColumnAnswers.get(dragSourceRow);
					firstColumnAnswers.set(dragSourceRow, sender);
					secondColumnAnswers.set(dropTargetRow, tmpA);
		}
				else if((secondColumnQuestions.contains(draggedCell)) && (firstColumnAnswers.contains(sender)))
				{
					done = true;
                    final View tmpA = secondColumnAnswers.get(dragSourceRow);
					secondColumnAnswers.set(dragSourceRow, sender);
					firstColumnAnswers.set(dropTargetRow, tmpA);
				}
				// Within one column the target and the cell in the dragged row swap places; when
				// both rows are equal the two cells already face each other and nothing moves.
				if(!(dragSourceRow==dropTargetRow)) {
					if(!done) {
						if((firstColumnAnswers.contains(draggedCell)) && (firstColumnQuestions.contains(sender)))
						{
							final View tmpA = firstColumnQuestions.get(dragSourceRow);
							firstColumnQuestions.set(dragSourceRow, sender);
							firstColumnQuestions.set(dropTargetRow, tmpA);
						}
						else if((secondColumnAnswers.contains(draggedCell)) && (secondColumnQuestions.contains(sender)))
						{
							final View tmpA = secondColumnQuestions.get(dragSourceRow);
							secondColumnQuestions.set(dragSourceRow, sender);
							secondColumnQuestions.set(dropTargetRow, tmpA);
						}
						else if((firstColumnQuestions.contains(draggedCell)) && (firstColumnAnswers.contains(sender)))
						{
							final View tmpA = firstColumnAnswers.get(dragSourceRow);
							firstColumnAnswers.set(dragSourceRow, sender);
							firstColumnAnswers.set(dropTargetRow, tmpA);
						}
						else if((secondColumnQuestions.contains(draggedCell)) && (secondColumnAnswers.contains(sender)))
						{
							final View tmpA = secondColumnAnswers.get(dragSourceRow);
							secondColumnAnswers.set(dragSourceRow, sender);
							secondColumnAnswers.set(dropTargetRow, tmpA);
						}
					}
				}

			}


			// connect dissolves any pair either cell was in and pairs them when one is a question
			// and the other an answer.
			connect(sender, draggedCell);

            // Clearing draggedCell here makes the ACTION_DRAG_ENDED handling return early, so a
            // dropped cell is not sent back.
            draggedCell = null;
            // setCellState also restores alpha 1, so rerunning it on level-0 cells undoes the
            // transparency, while pairs at the failed or won level keep their colour and
            // connectors left at level 1 are reset; the question loop goes by the level of the
            // answer at the same index.
            for(int i=0;i<openAnswers.size();i++)
                setCellState(openAnswers.get(i), CellState.CELL_UNSELECTED);
            for(int i=0;i<openQuestions.size();i++)
                setCellState(openQuestions.get(i), CellState.CELL_UNSELECTED);
            for(int i=0;i<connectedAnswers.size();i++) {
                if (connectedAnswers.get(i).getBackground().getLevel() == 0) {
                    setCellState(connectedAnswers.get(i), CellState.CELL_UNSELECTED);
                }
            }
            for(int i=0;i<connectedQuestions.size();i++) {
                if (connectedAnswers.get(i).getBackground().getLevel() == 0) {
                    setCellState(connectedQuestions.get(i), CellState.CELL_UNSELECTED);
                }
            }
            for(int i=0;i<connectors.size();i++) {
                if (connectors.get(i).getBackground().getLevel() == 1) {
                    setCellState(connectors.get(i), CellState.CELL_UNSELECTED);
                }
            }

                return true;

            // Leaving a cell puts it back to its state in cellStates and clears highlights on the
            // other cells, skipping the dragged one among the open cells.
            case DragEvent.ACTION_DRAG_EXITED:
                setCellState(sender,cellStates.get(sender));
                for(int i=0;i<openAnswers.size();i++)
                    if (openAnswers.get(i) != draggedCell) setCellState(openAnswers.get(i), CellState.CELL_UNSELECTED);
                for(int i=0;i<openQuestions.size();i++)
                    if (openQuestions.get(i) != draggedCell) setCellState(openQuestions.get(i), CellState.CELL_UNSELECTED);
                for(int i=0;i<connectedAnswers.size();i++) {
                    if (connectedAnswers.get(i).getBackground().getLevel() == 0) {
                        setCellState(connectedAnswers.get(i), CellState.CELL_UNSELECTED);
                    }
                }
                for(int i=0;i<connectedQuestions.size();i++) {
                    if (connectedQuestions.get(i).getBackground().getLevel() == 0) {
                        setCellState(connectedQuestions.get(i), CellState.CELL_UNSELECTED);
                    }
                }
                for(int i=0;i<connectors.size();i++) {
                    if (connectors.get(i).getBackground().getLevel() == 1) {
                        setCellState(connectors.get(i), CellState.CELL_UNSELECTED);
                    }
                }

                return true;
            case DragEvent.ACTION_DRAG_ENDED:                               // reset view colors
                // ACTION_DRAG_ENDED reaches every view that accepted the drag; the first to handle
                // it clears draggedCell, so the others return here, as all of them do after a
                // drop.
                if((draggedCell == null))
                    return true;

                // Reached when the drag ended without a drop: the dragged cell becomes visible
                // again, ReturnCellRunnable is posted for it, and cells still highlighted at level
                // 1 are reset.
                sender.post(new ReturnCellRunnable(this, draggedCell));

                draggedCell.setAlpha(1);
                draggedCell=null;

                for(int i=0;i< openAnswers.size();i++)
                    setCellState(openAnswers.get(i), CellState.CELL_UNSELECTED);
                for(int i=0;i<openQuestions.size();i++)
                    setCellState(openQuestions.get(i), CellState.CELL_UNSELECTED);
                for(int i=0;i<connectedAnswers.size();i++) {
                    if (connectedAnswers.get(i).getBackground().getLevel() == 1) {
                        setCellState(connectedAnswers.get(i), CellState.CELL_UNSELECTED);
                    }
                }
                for(int i=0;i<connectedQuestions.size();i++) {
                    if (connectedAnswers.get(i).getBackground().getLevel() == 1) {
                        setCellState(connectedQuestions.get(i), CellState.CELL_UNSELECTED);
                    }
                }

                return true;

            default:
                break;
        }
        return true;
    }
	
	/**
	 * Pairs the cells in either argument order: the open question goes to connectedQuestions and
	 * the open answer to connectedAnswers at the same new index. Passing one view twice throws
	 * IllegalArgumentException; a null argument does nothing.
	 */
	public final void connect(View vaLeft, View vaRight)
	{
		if (vaLeft == vaRight) throw new IllegalArgumentException();
		if((vaLeft == null)||(vaRight == null))
			return;
		// Deselecting first dissolves any pair either cell was in and returns those cells to the
		// open lists, so dropping onto a paired cell re-pairs it; with two cells of the same kind
		// the old pairs are still dissolved and no new pair forms.
		deselectCell(vaLeft);
		deselectCell(vaRight);
		if((openQuestions.contains(vaLeft))&&(openAnswers.contains(vaRight))) {
			openQuestions.remove(vaLeft);
			openAnswers.remove(vaRight);
			connectedQuestions.add(vaLeft);
			connectedAnswers.add(vaRight);
			
			this.checkButton.setEnabled(true);
			
			refreshLayout(activity.getResources().getConfiguration());
		}
		else if((openQuestions.contains(vaRight))&&(openAnswers.contains(vaLeft))){
			openQuestions.remove(vaRight);
			openAnswers.remove(vaLeft);
			connectedQuestions.add(vaRight);
			connectedAnswers.add(vaLeft);

			this.checkButton.setEnabled(true);
			
			refreshLayout(activity.getResources().getConfiguration());
		}
		return;
	}
	
	/**
	 * Does nothing for null. Each call makes the view fully opaque, which is how cells hidden at
	 * drag start become visible again; the state itself is kept only as the background drawable's
	 * level.
	 */
	public final void setCellState(View row, CellState state) {
		if (row == null)
			return;
		row.setAlpha(1);
		{
			row.getBackground().setLevel(state.getValue());
		}
	}

	/**
	 * Sizes the board for the orientation; its params must be LinearLayout params for the cast to
	 * hold. In portrait it is two cells and one connector wide with one row per pair.
	 */
	public final void layoutGameLayout(Configuration config){


		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)gameLayout.getLayoutParams();

			p.width = cellWidth*2 + connectorLength;
			p.height = (cellHeight+rowSpacing) * answerTexts.length;

			gameLayout.setLayoutParams(p);
		}
		else
		{
			final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)gameLayout.getLayoutParams();
			// Landscape width fits 4 cells and 4 connector lengths. With more than 5 pairs the
			// rows split over two columns, odd counts rounding up: 12 pairs with cellHeight 60 and
			// rowSpacing 10 give (70 * 12) / 2 = 420. With 5 or fewer the board is one column, 2
			// cells and 2 connectors wide.
			p.width = 4 * cellWidth+2*connectorLength + 2*connectorLength;
			gameLayout.setLayoutParams(p);
			if(answerTexts.length>5) {
				if (answerTexts.length%2==0)
					p.height = (cellHeight+rowSpacing) * (answerTexts.length)/2;
				else
					p.height = (cellHeight+rowSpacing) * (answerTexts.length+1)/2;
			}
			else
			{
				p.height = (cellHeight+rowSpacing) * answerTexts.length;
				p.width = 2*cellWidth + connectorLength + connectorLength;
			}

		}
	}
			
	
			
		// Positioning the answers and questions when new game layout 
			public final void refreshLayout(Configuration config) {
				// Sizes the board, then on a tablet in landscape reorders each column so paired
				// cells come first and places cells and connectors by row; otherwise pair i goes
				// to row i and the open cells follow below.
				layoutGameLayout(config);
			if((config.orientation == Configuration.ORIENTATION_LANDSCAPE)&&(AppUtils.isTablet)) {

				// After the game ends each answer column is rebuilt from correctAnswers, so the
				// answer in row r of a column is the correct answer of the question in row r.
				if(gameOver) {
					firstColumnAnswers.clear();
					secondColumnAnswers.clear();

					for(int i = 0; i<firstColumnQuestions.size(); i++)
					{
						firstColumnAnswers.add(correctAnswers.get(firstColumnQuestions.get(i)));
					}
					for(int i = 0; i<secondColumnQuestions.size(); i++)
					{
						secondColumnAnswers.add(correctAnswers.get(secondColumnQuestions.get(i)));
					}
				}
				// connected cells move to the top of their column
				final ArrayList<Integer> attachedFirstColumnAnswers = new ArrayList<>();

				// Collects per column the row indexes of paired answers in the order of
				// connectedAnswers; the contains check keeps an index from being added twice, and
				// questions get the same below. A tablet drop keeps each pair inside one column,
				// so the k-th pair of a column lands in row k on both sides.
				for(int i = 0; i< connectedAnswers.size(); i++)
				{
					for(int j = 0; j< firstColumnAnswers.size(); j++)
					if(connectedAnswers.get(i).hashCode() == firstColumnAnswers.get(j).hashCode() && !attachedFirstColumnAnswers.contains(j))
					{
						attachedFirstColumnAnswers.add(j);
					}
				}

				final ArrayList<Integer> attachedSecondColumnAnswers = new ArrayList<>();

				for(int i = 0; i< connectedAnswers.size(); i++)
				{
					for(int j = 0; j< secondColumnAnswers.size(); j++)
						if(connectedAnswers.get(i).hashCode() == secondColumnAnswers.get(j).hashCode() && !attachedSecondColumnAnswers.contains(j))
						{
							attachedSecondColumnAnswers.add(j);
						}
				}

				final ArrayList<Integer> attachedFirstColumnQuestions = new ArrayList<>();

				for(int i = 0; i< connectedQuestions.size(); i++)
				{
					for(int j = 0; j< firstColumnQuestions.size(); j++)
						if(connectedQuestions.get(i).hashCode() == firstColumnQuestions.get(j).hashCode() && !attachedFirstColumnQuestions.contains(j))
						{
							attachedFirstColumnQuestions.add(j);
						}
				}

				final ArrayList<Integer> attachedSecondColumnQuestions = new ArrayList<>();

				for(int i = 0; i< connectedQuestions.size(); i++)
				{
					for(int j = 0; j< secondColumnQuestions.size(); j++)
						if(connectedQuestions.get(i).hashCode() == secondColumnQuestions.get(j).hashCode() && !attachedSecondColumnQuestions.contains(j))
						{
							attachedSecondColumnQuestions.add(j);
						}
				}

				// Paired cells come first in pairing order, then the unpaired ones in their
				// current order. connectedAnswers [A5, A1] over a column [A0..A5] gives [A5, A1,
				// A0, A2, A3, A4].
				final ArrayList<View> orderedFirstColumnAnswers = new ArrayList<>();
				for (final int index : attachedFirstColumnAnswers) {
					orderedFirstColumnAnswers.add(firstColumnAnswers.get(index));
				}

				for(int i = 0; i< firstColumnAnswers.size(); i++)
				{
					if(!(orderedFirstColumnAnswers.contains(firstColumnAnswers.get(i))))
						orderedFirstColumnAnswers.add(firstColumnAnswers.get(i));
				}
				
				firstColumnAnswers.removeAllElements();
				firstColumnAnswers.addAll(orderedFirstColumnAnswers);
				for(int i = 0; i< orderedFirstColumnAnswers.size(); i++)
				{
					layoutRightCellWide(orderedFirstColumnAnswers.get(i),i);
				}

				final ArrayList<View> orderedFirstColumnQuestions = new ArrayList<>();
				for (final int index : attachedFirstColumnQuestions) {
					orderedFirstColumnQuestions.add(firstColumnQuestions.get(index));
				}

				for(int i = 0; i< firstColumnQuestions.size(); i++)
				{
					if(!(orderedFirstColumnQuestions.contains(firstColumnQuestions.get(i))))
						orderedFirstColumnQuestions.add(firstColumnQuestions.get(i));
				}
				
				firstColumnQuestions.removeAllElements();
				firstColumnQuestions.addAll(orderedFirstColumnQuestions);
				for(int i = 0; i< orderedFirstColumnQuestions.size(); i++)
				{
					layoutLeftCellWide(orderedFirstColumnQuestions.get(i),i);
				}

				final ArrayList<View> orderedSecondColumnAnswers = new ArrayList<>();
				for (final int index : attachedSecondColumnAnswers) {
					orderedSecondColumnAnswers.add(secondColumnAnswers.get(index));
				}

				for(int i = 0; i< secondColumnAnswers.size(); i++)
				{
					if(!(orderedSecondColumnAnswers.contains(secondColumnAnswers.get(i))))
						orderedSecondColumnAnswers.add(secondColumnAnswers.get(i));
				}
				
				secondColumnAnswers.removeAllElements();
				secondColumnAnswers.addAll(orderedSecondColumnAnswers);
				for(int i = 0; i< orderedSecondColumnAnswers.size(); i++)
				{
					// Adding 6 to the row index puts second-column cells into column 1, since the
					// wide helpers place index i in column i/6 at row i%6.
					layoutRightCellWide(orderedSecondColumnAnswers.get(i),i+6);
				}

				final ArrayList<View> orderedSecondColumnQuestions = new ArrayList<>();
				for (final int index : attachedSecondColumnQuestions) {
					orderedSecondColumnQuestions.add(secondColumnQuestions.get(index));
				}

				for(int i = 0; i< secondColumnQuestions.size(); i++)
				{
					if(!(orderedSecondColumnQuestions.contains(secondColumnQuestions.get(i))))
						orderedSecondColumnQuestions.add(secondColumnQuestions.get(i));
				}
				
				secondColumnQuestions.removeAllElements();
				secondColumnQuestions.addAll(orderedSecondColumnQuestions);
				for(int i = 0; i< orderedSecondColumnQuestions.size(); i++)
				{
					layoutLeftCellWide(orderedSecondColumnQuestions.get(i),i+6);
				}

				// Connector i sits in row i of the first column and i+6 in the second; it copies
				// the level of its row's answer and shows only for an answer that is paired and
				// not failed.
				for(int i = 0; i< firstColumnAnswers.size(); i++)
				{
					connectors.get(i).getBackground().setLevel(firstColumnAnswers.get(i).getBackground().getLevel());
					if (connectedAnswers.contains(firstColumnAnswers.get(i)))
						if (firstColumnAnswers.get(i).getBackground().getLevel() != 2) {
							connectors.get(i).setAlpha(1);
						}else
							connectors.get(i).setAlpha(0);
					else
						connectors.get(i).setAlpha(0);

				}
				
				for(int i = 0; i< secondColumnAnswers.size(); i++)
				{
					connectors.get(i+6).getBackground().setLevel(secondColumnAnswers.get(i).getBackground().getLevel());
					if (connectedAnswers.contains(secondColumnAnswers.get(i)))
						if (secondColumnAnswers.get(i).getBackground().getLevel() != 2) {
							connectors.get(i+6).setAlpha(1);
						}else
						connectors.get(i+6).setAlpha(0);
					else
						connectors.get(i+6).setAlpha(0);

				}
				
				// Connector i goes to column i/6, row i%6, the same rows used for the cells above.
				for(int i = 0; i< connectors.size(); i++)
				{
					layoutLeftConnectorWide(connectors.get(i),i);
				}




			}
			else {

		// Pair i goes to row i; its connector takes the question's level and becomes visible
		// unless the pair failed at level 2.
		for(int i = 0; i < connectedQuestions.size(); i++){
			final View q = connectedQuestions.get(i);
			if((config.orientation == Configuration.ORIENTATION_PORTRAIT)||(!(AppUtils.isTablet)))

				layoutLeftCell(q,i);
			else
				layoutLeftCellWide(q,i);

			final View c = connectors.get(i);
				if (q.getBackground().getLevel() != 2){
					c.setAlpha(1);
					c.getBackground().setLevel(q.getBackground().getLevel());
				}

			if((config.orientation == Configuration.ORIENTATION_PORTRAIT)||(pairCount<=5))
				layoutLeftConnector(c, i);

			else
				layoutLeftConnectorWide(c,i);

			final View a = connectedAnswers.get(i);

			if((config.orientation == Configuration.ORIENTATION_PORTRAIT)||(pairCount<=5))
				layoutRightCell(a, i);

			else
				layoutRightCellWide(a, i);

		}

		
		
		// Open cells follow below the pairs: with 2 pairs, cellHeight 60 and rowSpacing 10, the
		// first open row starts 140 pixels down and the next at 210.
		int yOffsetStart = (cellHeight+rowSpacing) * connectedQuestions.size();
		for (int i = 0; i < openQuestions.size(); i++) {

			final View q = openQuestions.get(i);
			// Connectors are indexed by row, so open row i uses connector i plus the pair count,
			// which is hidden.
			final View c = connectors.get(i+connectedQuestions.size());

			if((config.orientation == Configuration.ORIENTATION_PORTRAIT)||(pairCount<=5))
				setMargins(q, 0, yOffsetStart + (cellHeight+rowSpacing) * i, 0, 0);

			else
				layoutLeftCellWide(q, i+connectedQuestions.size());
			
			c.setAlpha(0);

			final View a = openAnswers.get(i);
			

			if((config.orientation == Configuration.ORIENTATION_PORTRAIT)||(pairCount<=5))
				setMargins(a, cellWidth + connectorLength, yOffsetStart + (cellHeight+rowSpacing) * i, 0, 0);

			else
				layoutRightCellWide(a, i+connectedQuestions.size());
		}
				// Sizes and margins above were changed in place; one layout request on a child
				// makes the board lay out all its children again.
				connectors.get(0).requestLayout();

				// Pairs at the failed level get their connectors hidden.
				for (int i = 0; i < connectedQuestions.size(); i++) {
					final View par = connectedQuestions.get(i);
					if(par.getBackground().getLevel() == 2) {
						hideConnector(par);
						}

				}
			}
	}// refreshLayout	
	
	
	/**
	 * Returns the connector at the cell's index in connectedQuestions or connectedAnswers, which
	 * is the connector of the row that pair occupies in the one-column layout; open cells have
	 * none and get null.
	 */
	public final View connectorOf(View q) {
		final Vector<View> owner;
		final Vector<View> child;
			
		if (connectedQuestions.contains(q)) {
			owner = connectors;
			child = connectedQuestions;
		} else if (connectedAnswers.contains(q)) {
			owner = connectors;
			child = connectedAnswers;
		} else {
			return null;
		}
		return owner.get(child.indexOf(q));
	}	
	
	
	
	/**
	 * Resets the cell and, if it was paired, dissolves the pair: both cells become unselected and
	 * are appended to the open lists, the check button is disabled when no pair remains, and the
	 * board is relaid out. For an open cell only the reset happens.
	 */
	public final void deselectCell(View vdragged) {
		setCellState(vdragged, CellState.CELL_UNSELECTED);
		cellStates.put(vdragged, CellState.CELL_UNSELECTED);
		
		// The connector is looked up before the pair is removed, because connectorOf returns null
		// once the cell is open.
		View con = connectorOf(vdragged);
		if(!(con==null)) 
			con.setAlpha(0);
		if (connectedQuestions.contains(vdragged)) {
			View dragged2 = connectedAnswers.elementAt(connectedQuestions.indexOf(vdragged));
			setCellState(dragged2, CellState.CELL_UNSELECTED);
			cellStates.put(dragged2, CellState.CELL_UNSELECTED);
			connectedAnswers.remove(dragged2);
			openAnswers.add(dragged2);
			connectedQuestions.remove(vdragged);
			openQuestions.add(vdragged);
			
			if (connectedQuestions.size() == 0) {
				this.checkButton.setEnabled(false);
			}
	
		} else if (connectedAnswers.contains(vdragged)) {
			View dragged2 = connectedQuestions.elementAt(connectedAnswers.indexOf(vdragged));
			setCellState(dragged2, CellState.CELL_UNSELECTED);
			cellStates.put(dragged2, CellState.CELL_UNSELECTED);
			connectedAnswers.remove(vdragged);
			openAnswers.add(vdragged);
			connectedQuestions.remove(dragged2);
			openQuestions.add(dragged2);
			
			if (connectedQuestions.size() == 0) {
				this.checkButton.setEnabled(false);
			}
		}
		else
			return;

		refreshLayout(activity.getResources().getConfiguration());
	}
	
	/**
	 * Question cell in row i of the one-column layout: left edge 0, top i * (cellHeight +
	 * rowSpacing).
	 */
	public final void layoutLeftCell(View cell, int i) {
		setSize(cell, cellWidth, cellHeight);
		setMargins(cell, 0, (cellHeight+rowSpacing) * i, 0, 0);
	}
	
	/**
	 * Two-column version: each column is 2 cells plus 3 connector lengths wide and holds 6 rows.
	 * With cellWidth 200, connectorLength 40, cellHeight 60 and rowSpacing 10, index 8 sits at
	 * left 520, top 140.
	 */
	public final void layoutLeftCellWide(View cell, int i) {
		setSize(cell, cellWidth, cellHeight);
		setMargins(cell, (connectorLength*2+2*cellWidth+connectorLength)*(i/6), (cellHeight+rowSpacing) * (i%6), 0, 0);
	}
	
	/**
	 * Connector between the cells of row i, centred on the row: its top is the row top plus half a
	 * cell height minus half its thickness.
	 */
	public final void layoutLeftConnector(View conn, int i) {
		setSize(conn, connectorLength, connectorThickness);
		setMargins(conn, cellWidth, (cellHeight+rowSpacing) * i + cellHeight/2 - connectorThickness/2, 0, 0);
	}
	
	/**
	 * Same centring in the two-column layout, one cell width right of the question plus the column
	 * stride; with the numbers above index 8 sits at left 720.
	 */
	public final void layoutLeftConnectorWide(View conn, int i) {
		setSize(conn, connectorLength, connectorThickness);
		setMargins(conn, cellWidth+(connectorLength*2+2*cellWidth+connectorLength)*(i/6), (cellHeight+rowSpacing) * (i%6) + cellHeight/2 - connectorThickness/2, 0, 0);
	}
	
	/**
	 * Answer cell in row i, one cell width and one connector length right of the question.
	 */
	public final void layoutRightCell(View cell, int i) {
		setSize(cell, cellWidth, cellHeight);
		setMargins(cell, cellWidth + connectorLength, (cellHeight+rowSpacing) * i, 0, 0);
	}
	
	/**
	 * Two-column answer cell, one cell and one connector right of the question with the same
	 * index; index 8 in the example above sits at left 760.
	 */
	public final void layoutRightCellWide(View cell, int i) {
		setSize(cell, cellWidth, cellHeight);
		setMargins(cell, (cellWidth+connectorLength)+(connectorLength*2+2*cellWidth+connectorLength)*(i/6), (cellHeight+rowSpacing) * (i%6), 0, 0);
	}
	
	/**
	 * Does nothing for an open cell, which has no connector.
	 */
	public final void hideConnector(View par) {
		View pon = connectorOf(par);
		if (pon == null)
			return;
		pon.setAlpha(0);
	}
	
	
	/**
	 * Runs a one-second ViewMarginAnimation on view from its own position towards view2's. The
	 * left and top of each view travel in the width and height fields of FrameLayout.LayoutParams
	 * objects.
	 */
	public final void flyBetween(View view, View view2) {
		final FrameLayout.LayoutParams pos1 = new FrameLayout.LayoutParams(
				view.getLeft(), view.getTop());
		final FrameLayout.LayoutParams pos2 = new FrameLayout.LayoutParams(
				view2.getLeft(), view2.getTop());

		final Animation a
				= new ViewMarginAnimation(this, view, pos1, pos2);

		a.setDuration(1000);

		view.startAnimation(a);
	}
	

	/**
	 * Returns the gameClasses array itself, not a copy.
	 */
	public static Class[] getGameClasses(WordCombinatorFragment game) {
		return game.gameClasses;
	}

	/** the screen's views, among them the action bar with the new-game action */
	public static View getActionView(WordCombinatorFragment game) {
		return game.activity.getWindow().getDecorView();
	}

	/**
	 * The same decor view that getActionView returns.
	 */
	public static View getMenuView(WordCombinatorFragment game) {
		return getActionView(game);
	}

	/**
	 * Also the decor view from getActionView.
	 */
	public static View getToolbarView(WordCombinatorFragment game) {
		return getActionView(game);
	}

	/** the restart button under the board */
	public static View getBannerView(WordCombinatorFragment game) {
		return game.restartButton;
	}
}
