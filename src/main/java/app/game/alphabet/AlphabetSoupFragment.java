/*
 * Runs one round of a letter puzzle: the answer's letters are scattered over square cells, and the
 * player taps them in order to spell the answer in a text field, then checks it or asks for the
 * solution. onCreate loads the question and answer from saved state or arguments. onViewCreated
 * builds the cells, either fresh or from saved letters and selections, and layoutCells places them
 * in balanced, centered rows. onClick handles cell taps, check, solution and backspace, and each
 * selection change goes through refreshAnswer to rebuild the field text and button states. The
 * gameOver flag, set by a won check or by the solution, changes how refreshAnswer and
 * onViewCreated behave.
 */
package app.game.alphabet;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.game.BaseGameFragment;
import app.game.GameOverFragment;
import app.game.scroll.MenuFragment;

import com.torvibex.container.pons_games.GameActivity;
import com.torvibex.container.pons_games.GameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import app.memory.MemoryGameFragment;
import app.game.actions.WordCombinatorFragment;
import app.quiz.answer.WordQuizFragment;

import org.torrinex.dictionaries.R;

public class AlphabetSoupFragment extends BaseGameFragment implements View.OnClickListener {
    /**
     * Cells in the order they were tapped; this order spells the player's answer, and backspace
     * removes the last entry.
     */
    private final List<View> selectedCells = new LinkedList<View>();
    /**
     * Cells in answer-letter order: after a fresh build, cells.get(i) shows the lowercase form of
     * answer.charAt(i), which the solution animation relies on.
     */
    private final List<View> cells = new LinkedList<View>();
    String question, answer;
    Class[] fragmentClasses;
    /**
     * Pixel sizes from updateCellSize: boardSize is 90% of the screen's width in portrait or
     * height in landscape, and cellSize is one seventh of it.
     */
    private int cellSize;
    private int boardSize;
    String[] answers;
    String[] questions;
    int randomIndex;
    String langTo;
    String langFrom;
    /**
     * Maps each display slot to an index in cells, so the letters appear shuffled even though
     * cells stays in answer order.
     */
    private ArrayList<Integer> cellOrder;
    public ImageView stateImage;
    private View rootView;
    private View solutionButton;
    private View checkButton;
    private View restartButton;
    EditText answerField;
    /**
     * Indexed by randomIndex in restoreState to decide whether a leading "to " is stripped from
     * the answer.
     */
    ArrayList<Boolean> wayTranslations = new ArrayList<Boolean>();
    boolean gameOver;

    /**
     * Bundle key under which cellOrder is saved and restored.
     */
    public String indexesKey;
    private final Random random = new Random();

    /**
     * Each value is used directly as the level of a cell's background drawable, so the four levels
     * select the unselected, selected, failed and win looks.
     */
    private enum CellState {
        CELL_UNSELECTED(0),
        CELL_SELECTED(1),
        CELL_FAILED(2),
        CELL_WIN(3);

        CellState(int value) {
            this.value = value;
        }

        public final int value;

    }

    /**
     * Posted at the end of the solution animation to show the new-game action again, after it was
     * hidden when the animation started.
     */
    private class ShowAnswerRunnable implements Runnable {
        @Override
        public void run() {
            AlphabetSoupFragment.this.activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the solution animation ends; gameOver is already true, so refreshAnswer fills the
     * field from the answer itself.
     */
    private class ResetSelectionRunnable implements Runnable {
        @Override
        public void run() {
            AlphabetSoupFragment.this.refreshAnswer();
        }
    }

    /**
     * Marks every cell as won once all staggered solution clicks have had time to fire.
     */
    private class FinishSolutionRunnable implements Runnable {
        @Override
        public void run() {
            for (View cell : AlphabetSoupFragment.this.cells) {
                setCellState(cell, CellState.CELL_WIN);
            }
        }
    }

    /**
     * Goes back to the menu. It reuses the activity's intent extras and adds the game class list,
     * so the menu can start any of the listed games.
     */
    private class RestartClickListener implements View.OnClickListener {
        public void onClick(View v) {
            MenuFragment fragment = new MenuFragment();
            // Assumes the activity was started with extras; the Bundle is modified in place before
            // it is handed to the menu.
            Bundle args = AlphabetSoupFragment.this.activity.getIntent().getExtras();
            args.putSerializable("fragmentClass", fragmentClasses);
            fragment.setArguments(args);
            FragmentManager fragmentManager = AlphabetSoupFragment.this.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.dictionaries_container, fragment);
            transaction.commit();
        }
    }
    /**
     * Replays a tap on the cell at index i, so the solution selects the letters in answer order
     * one at a time.
     */
    private class AlphabetSoupFragmentCellClickRunnable implements Runnable {
        private int i;

        AlphabetSoupFragmentCellClickRunnable(int i) {
            this.i = i;
        }

        @Override
        public void run() {
            cells.get(i).performClick();
        }
    }

    /**
     * Runs one second after a wrong check to enable the solution button again.
     */
    private class CheckAnswerWrongAnswerRunnable implements Runnable {
        @Override
        public void run() {
            solutionButton.setEnabled(true);
        }

    }

    /**
     * Runs one second after a correct check, which leaves time for the correct-answer marks to be
     * seen before the game-over overlay appears.
     */
    private class CheckAnswerWinRunnable implements Runnable {
        @Override
        public void run() {
            solutionButton.setEnabled(false);
            AlphabetSoupFragment.this.gameOver = true;
            ((GameLayout) findView(R.id.answer_layout)).setGameOver(true);
            // the game-over screen, as the other games of the hub end a won round
            GameOverFragment gameOver = new GameOverFragment();
            Bundle args = new Bundle();
            args.putInt("game_number", 3);
            // Index 3 of fragmentClasses is this class, so the game-over screen receives this
            // game's name.
            args.putString("gameClass", fragmentClasses[3].getCanonicalName());
            gameOver.setArguments(args);
            // commitAllowingStateLoss lets the delayed transaction run even if the fragment state
            // was already saved before the runnable fired.
            fragmentManager.beginTransaction().add(R.id.fragment_pons_game, gameOver, null).commitAllowingStateLoss();
            activity.findViewById(R.id.action_new_game).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places each cell by setting its FrameLayout margins. It splits the answer length into rows,
     * evens out the row lengths, and then centers each row under the widest one.
     */
    private void layoutCells() {
        // step is one cell pitch, the integer board/7 plus the spacing dimension; all margins
        // below are whole multiples of it.
        final float step = (float) (boardSize / 7) + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);
        int divisor = answer.length();
        ArrayList<Integer> r = new ArrayList<>();
        // Maximum cells per row: 6 in portrait, 10 in landscape.
        int fi = 6;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fi = 6;
        } else {
            fi = 10;
        }
        // Fills full rows and puts the remainder in the last row. For 14 letters in portrait, r
        // becomes [6, 6, 2]; for 12 it becomes [6, 6], because the loop stops when the remainder
        // equals fi.
        while (divisor > fi) {
            divisor -= fi;
            r.add(fi);
        }
        r.add(divisor);
        ArrayList<Integer> resultArray = new ArrayList<>();
        int max_count = r.size();
        int[] counters = new int[max_count];
        // заполняем массив, который потом будем перераспределять
        for (int i = 0; i < r.size(); i++) {
            counters[i] = r.get(i);
        }
        int max = 0;
        // ищем максимальное число символов в строке
        for (int i = 0; i < max_count; i++) {
            if (max < counters[i])
                max = counters[i];
        }
        // ищем минимальное число символов в строке
        int min = max;
        int index = 0;
        for (int i = 0; i < max_count; i++) {
            // The minimum test reads r, the unbalanced row list, while the value and index stored
            // come from counters.
            if ( min > r.get(i)) {
                min = counters[i];
                index = i;
            }
        }
        // Moves one letter at a time from the last row holding the maximum to the current minimum
        // row until the row lengths differ by at most one. Traced for [6, 6, 2]: first [6, 5, 3],
        // then [5, 5, 4].
        while ((max - min) > 1) {
            // перераспеределяем символы, каждый раз от повторяющихся максимумов откусываем по одному
            // и помещаем его в строку с текущим минимальным количеством
            for (int i = max_count-1; i > -1; i--) {
                if (counters[i] == max) {
                    counters[i]--;
                    counters[index]++;
                    break;
                }
            }
            // вновь находим максимальное число в массиве
            max = 0;
            for (int i = 0; i < max_count; i++) {
                if (max < counters[i])
                    max = counters[i];
            }
            // вновь ищем минимальное число в массиве
            min = max;

            for (int i = 0; i < max_count; i++) {
                if ( min > r.get(i)) {
                    min = counters[i];
                    index = i;
                }
            }
        }
        ArrayList<Integer> resultArrList = new ArrayList<>();
        for (int i = 0; i < max_count; i++) {
            resultArrList.add(counters[i]);
        }
        // r now refers to the balanced row lengths; max2 is the widest row and sets the width that
        // every row is centered against.
        r = resultArray;
        r.addAll(resultArrList);
        int max2 = 0;
        for (int i = 0; i < r.size(); i++) {
            if (max2 < r.get(i))
                max2 = r.get(i);
        }

        for (int i = 0; i <cells.size(); i++) {
            int j = 0;
            int count = 0;
            // распределяем слово в строках, одновременно вычисляя номер строки для каждого символа отображаемого слова
            while (i > count - 1) {
                try {
                    count += r.get(j);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                j++;
            }
            j--;

            // Column inside the row: (7 - (10 - 5)) % 5 = 2 for the example above.
            int left = (i - (count - r.get(j))) % r.get(j);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cells.get(cellOrder.get(i)).getLayoutParams();
            // центрируем слово по горизонтали
            if(answer.length()%max2 == 0 ) {
                lp.leftMargin = (max2 * (int)step - (r.get(j) * (int)step) + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing))/ 2+ left * (int)step + (j%2) * (int)step / 2;
            } else {
                lp.leftMargin = (max2 * (int)step - (r.get(j) * (int)step) + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing))/ 2+ left * (int)step;
            }
            // Rows stack one step apart; the cell drawn in slot i is cells.get(cellOrder.get(i)),
            // not cells.get(i).
            lp.topMargin = j * (int)step;
        }
    }

    /**
     * Freezes the controls after a finished round: check, solution and backspace are disabled and
     * hidden, and the game layout is told the game is over.
     */
    private void endGame() {
        solutionButton.setEnabled(false);
        checkButton.setEnabled(false);
        findView(R.id.backspace_button).setEnabled(false);
        findView(R.id.backspace_button).setVisibility(View.GONE);
        solutionButton.setVisibility(View.GONE);
        checkButton.setVisibility(View.GONE);
        ((GameLayout) findView(R.id.answer_layout)).setGameOver(true);
    }

    /**
     * Rebuilds the answer field from the selection and updates the check and backspace buttons. It
     * runs after every cell tap, on restore and at the end of the solution.
     */
    private void refreshAnswer() {
        StringBuilder answerBuilder = new StringBuilder();
        // After the game ends, the field shows as many characters of the real answer as there are
        // selected cells; any index past the answer length is caught and skipped.
        if (gameOver) {
            for (int a = 0; a < selectedCells.size(); a++) {
                try {
                    answerBuilder.append(answer.charAt(a));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int c = 0; c < selectedCells.size(); c++) {
                answerBuilder.append(((TextView) selectedCells.get(c)).getText());
            }

            // Selected letters are lowercase. Each one that matches the answer at the same
            // position is replaced by the answer's own character, restoring its case. For answer
            // "Paris" with "p", "a" selected, the field shows "Pa".
            for (int i = 0; i < selectedCells.size(); i++) {
                if (((TextView) selectedCells.get(i)).getText().charAt(0) == answer.toLowerCase().charAt(i)) {
                    answerBuilder.replace(i, i + 1, answer.charAt(i) + "");
                }
            }
        }

        answerField.setText(answerBuilder);

        Button backspaceButton = (Button) findView(R.id.backspace_button);
        // Check and backspace are only usable while the game is running and at least one letter is
        // selected; this also re-enables check after a wrong attempt once the selection changes.
        boolean allCellsActivated = answerBuilder.length() > 0 && !gameOver;
        checkButton.setEnabled(allCellsActivated);
        backspaceButton.setVisibility(allCellsActivated ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Keeps one root view across view recreations, so the fields that hold cells and buttons stay
     * tied to the same views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must be detached from its old parent before it is returned, because a View
        // can have only one parent and adding it again would throw.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.alphabet_soup, container, false);
        }
        return rootView;
    }

    /**
     * Wires the buttons and then builds the cells. When saved cell letters exist they are
     * restored; otherwise new shuffled cells are made. Either way the cells are laid out, and a
     * finished game is frozen again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        solutionButton = findView(R.id.solution_button);
        solutionButton.setOnClickListener(this);
        checkButton = findView(R.id.check_button);
        checkButton.setOnClickListener(this);
        checkButton.setEnabled(false);
        findView(R.id.backspace_button).setVisibility(View.INVISIBLE);
        findView(R.id.backspace_button).setOnClickListener(this);
        restartButton = findView(R.id.button_restart_profi);
        restartButton.setOnClickListener(this);

        ((TextView) findView(R.id.question_text_view)).setText(question);
        answerField = (EditText) findView(R.id.answer_text_field);
        answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Restore path: one cell per saved character in saved cells order, which keeps answer
        // order for the solution replay, and then the saved selection is replayed in its original
        // tap order.
        if (savedInstanceState != null && savedInstanceState.containsKey("cellsText")) {
            char[] cellsText = (char[]) savedInstanceState.getSerializable("cellsText");
            ArrayList<Integer> indexes = (ArrayList<Integer>) savedInstanceState.getSerializable("activatedCellsIndexes");

            final FrameLayout gameLayout = (FrameLayout) findView(R.id.answer_layout);
            gameLayout.removeAllViews();
            cells.clear();
            selectedCells.clear();

            updateCellSize(activity.getResources().getConfiguration());
            for (char cellText: cellsText) {
                final TextView cell = (TextView) activity.getLayoutInflater().inflate(R.layout.cell, gameLayout, false);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getLayoutParams();
                // Cells are square, one seventh of the board on each side.
                lp.width = lp.height = cellSize;

                float step = (float) (boardSize / 7) + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);

                cell.setOnClickListener(this);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, step / 2);

                cells.add(cell);
                cell.setOnClickListener(this);
                gameLayout.addView(cell);
                cell.setText(cellText + "");

            }
            // Saved indexes refer to positions in cells, so they must be applied after every cell
            // has been added.
            for (int i = 0; i < indexes.size(); i++) {
                View cell = cells.get(indexes.get(i));
                selectedCells.add(cell);
                setCellState(cell, CellState.CELL_SELECTED);
            }
            refreshAnswer();
        } else {
            // Fresh path: inflate one cell per answer letter, then hand the letters out to
            // randomly chosen views so the child order in the layout is shuffled too.
            final GameLayout gameLayout = (GameLayout) findView(R.id.answer_layout);
            gameLayout.removeAllViews();
            cells.clear();
            selectedCells.clear();
            updateCellSize(activity.getResources().getConfiguration());

            LinkedList<View> l = new LinkedList<View>();
            for (int i = 0; i < answer.length(); i++) {
                final View cell = activity.getLayoutInflater().inflate(R.layout.cell, gameLayout, false);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getLayoutParams();
                lp.width = lp.height = cellSize;

                cell.setOnClickListener(this);
                setCellState(cell, CellState.CELL_UNSELECTED);
                gameLayout.addView(cell);
                l.add(cell);
            }

            float step = (float) (boardSize / 7) + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);

            for (int i = 0; i < answer.length(); i++) {
                // Picks and removes a random view that has no letter yet, so each letter goes to a
                // distinct view and cells ends up in answer order.
                View cell = l.get(l.size() > 0 ? random.nextInt(l.size()) : 0);
                l.remove(cell);
                ((TextView) cell).setText(answer.substring(i, i + 1).toLowerCase());
                ((TextView) cell).setTextSize(TypedValue.COMPLEX_UNIT_PX, step / 2);

                cells.add(cell);
            }

            // random display order of the cells
            int size = cells.size();
            cellOrder = new ArrayList<Integer>();
            // Builds a random permutation of 0 to size-1 by drawing indexes and keeping only those
            // not seen yet; for an empty answer the loop ends at once.
            while(cellOrder.size() != cells.size()) {
                int k = (int) (Math.random()*size);
                if(!cellOrder.contains(k))
                    cellOrder.add(k);
            }

        }
        // The restore path reuses the cellOrder read in restoreState, so a saved order keeps the
        // same on-screen arrangement.
        layoutCells();

        if (gameOver)
            endGame();
        // Replaces the listener set earlier, so the restart button leads back to the menu instead
        // of reaching onClick.
        restartButton.setOnClickListener(new RestartClickListener());
    }

    /**
     * Sets a cell's look for a state; null views are ignored. Unselected cells get white text, and
     * every other state gets black text.
     */
    private void setCellState(View view, CellState state) {
        if (view == null)
            return;
        view.setAlpha(1.0f);
        // The drawable picks its appearance from the level, which is the enum's value from 0 to 3.
        view.getBackground().setLevel(state.value);
        if(view instanceof TextView) {
            ((TextView) view).setTextColor(state == CellState.CELL_UNSELECTED ? 0xffffffff : 0xff000000);
        }
    }

    /**
     * Orientation is read from the current resources rather than from the argument. For a
     * 1080-pixel-wide portrait screen, boardSize = 972 and cellSize = 138.
     */
    private void updateCellSize(Configuration configuration) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        double dimension = (float) (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels : metrics.heightPixels);
        boardSize = (int) (dimension * 0.9);
        cellSize = boardSize / 7;
    }

    /**
     * Loads state, preferring the saved instance over the arguments, and fails fast if either the
     * question or the answer is missing, since the whole view build depends on both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            if (getArguments() != null) {
                restoreState(getArguments());
            }
        }
        if (question == null || answer == null) {
            throw new IllegalArgumentException("Fragment arguments are not set.");
        }
        // Game list passed to the menu and to the game-over screen; index 3 is this fragment.
        Class fragmentClasses[] = new Class[]{
                MemoryGameFragment.class,
                WordCombinatorFragment.class,
                MenuFragment.class,
                AlphabetSoupFragment.class,
                WordQuizFragment.class
        };
        this.fragmentClasses = fragmentClasses;
    }

    private View findView(int id) {
        // Looks up views inside the retained root view, so it can only be used after onCreateView.
        return rootView.findViewById(id);
    }

    /**
     * Saves the round: the texts, the game-over flag, the translation data, the slot order, each
     * cell's letter in cells order, and the selected cells as indexes into cells in tap order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("question", question);
        outState.putString("answer", answer);
        outState.putBoolean("isGameOver", gameOver);
        outState.putSerializable("answers", answers);
        outState.putSerializable("questions", questions);
        outState.putSerializable("waytranslations", wayTranslations);

        outState.putSerializable(indexesKey, cellOrder);

        char[] cellsText = new char[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            // Every cell holds exactly one character, so the first char is the whole cell text.
            cellsText[i] = ((TextView) cells.get(i)).getText().charAt(0);
        }

        List<Integer> activates = new ArrayList<Integer>();
        for (int j = 0; j < selectedCells.size(); j++) {
            activates.add(cells.indexOf(selectedCells.get(j)));
        }

        outState.putSerializable("cellsText", cellsText);
        outState.putSerializable("activatedCellsIndexes", (ArrayList<Integer>) activates);
    }

    /**
     * A finished game shows the restart button when the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gameOver) {
            findView(R.id.button_restart_profi).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by onCreate for both saved state and arguments. It reads the answer lists and the
     * language codes from the activity's intent extras, so that intent must carry "changedLangTo"
     * and "changedLangFrom".
     */
    private void restoreState(Bundle savedInstanceState) {
        gameOver = savedInstanceState.getBoolean("isGameOver");
        answers = (String[])savedInstanceState.getSerializable("answers");
        questions = (String[])savedInstanceState.getSerializable("questions");
        wayTranslations = (ArrayList<Boolean>)savedInstanceState.getSerializable("waytranslations");
        langTo = activity.getIntent().getExtras().getString("changedLangTo");
        langFrom = activity.getIntent().getExtras().getString("changedLangFrom");
        // Random index into answers, used only for the wayTranslations lookup below.
        randomIndex = (int)(Math.random()*answers.length);
        question = savedInstanceState.getString("question");
        answer = savedInstanceState.getString("answer");
        // When English is one of the languages and the selected direction flag is false, a leading
        // "to " is cut off. For example, "to run" becomes "run", and the puzzle then has three
        // letters.
        if((langFrom.equals("en")||langTo.equals("en"))&& !wayTranslations.get(randomIndex)&&answer.startsWith("to ")) {
            answer = answer.substring(3);
        }
        // If reading the saved order fails, a fresh permutation is built over the current cells;
        // during onCreate that list is empty, so the order is empty too.
        try {
            cellOrder = (ArrayList<Integer>) savedInstanceState.getSerializable(indexesKey);
        } catch (Exception e) {
            int size = cells.size();
            cellOrder = new ArrayList<Integer>();
            while(cellOrder.size() != cells.size()) {
                int k = (int) (Math.random()*size);
                if(!cellOrder.contains(k))
                    cellOrder.add(k);
            }
        }
    }

    /**
     * Dispatches all clicks by view id. Restart is not handled here because its listener is
     * replaced in onViewCreated.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cell_text_view:
                CellState newState;
                // A tap toggles a cell: a selected cell leaves the selection wherever it sits in
                // the order, and an unselected cell is appended at the end.
                if (selectedCells.contains(v)) {
                    selectedCells.remove(v);
                    newState = CellState.CELL_UNSELECTED;
                } else {
                    selectedCells.add(v);
                    newState = CellState.CELL_SELECTED;
                }
                setCellState(v, newState);
                refreshAnswer();
                break;
            case R.id.solution_button: {
                // Solution: freeze the controls, clear the selection, then click cells 0, 1, 2 and
                // so on at 200 ms intervals. For a five-letter answer the clicks fire at 0 to 800
                // ms, and the finishing runnables run at 1000 ms.
                final int delay = 200;
                gameOver = true;
                endGame();

                // Clearing first makes sure the replayed clicks select cells rather than toggling
                // already-selected ones off.
                deselectAll();

                for (int i = 0; i < cells.size(); i++) {
                    v.postDelayed(new AlphabetSoupFragmentCellClickRunnable(i), i * delay);
                }
                v.postDelayed(new FinishSolutionRunnable(), cells.size() * delay );
                activity.findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.action_new_game).postDelayed(new ShowAnswerRunnable(), cells.size() * delay);
                // lock the current orientation while the solution is shown
                GameActivity activity = this.activity;
                Display display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                int currentOrientation = activity.getResources().getConfiguration().orientation;
                switch (currentOrientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // Rotations 0 and 90 map to normal landscape and the others to reverse
                        // landscape; in portrait, rotations 0 and 270 map to normal portrait.
                        activity.setRequestedOrientation(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        activity.setRequestedOrientation(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270
                                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                }

                // Posted after the finishing runnables at the same time, so once the animation
                // ends the field shows the full answer with its original case.
                v.postDelayed(new ResetSelectionRunnable(), cells.size() * delay);
            }
            break;
            case R.id.check_button:
                checkButton.setEnabled(false);
                answerField.getText().toString();
                // The comparison ignores case, so any selection that spells the answer in order
                // counts as correct.
                boolean equals = answerField.getText().toString().toLowerCase().equals(answer.toLowerCase());

                stateImage = (ImageView)findView(R.id.stateanswer);
                // On a correct answer the field shows the answer's exact case and both the field
                // and the mark image switch to the correct style.
                if (equals) {
                    answerField.setText(answer);
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_correct);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
                } else {
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);

                }
                // On a win every cell and button is disabled before the delayed game-over step, so
                // the round cannot change during the one-second wait.
                if (equals) {
                    for (int i = 0; i < cells.size(); i++) {
                        cells.get(i).setEnabled(false);
                    }
                    checkButton.setEnabled(false);
                    solutionButton.setEnabled(false);
                    activity.findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
                    v.postDelayed(new CheckAnswerWinRunnable(), 1000);
                } else {
                    solutionButton.setEnabled(false);
                    // On a wrong answer the solution button stays blocked for one second; check
                    // stays disabled until refreshAnswer runs again.
                    v.postDelayed(new CheckAnswerWrongAnswerRunnable(), 1000);
                }
            break;
            case R.id.backspace_button:
                // Nothing happens with an empty selection; otherwise the last tapped cell is
                // clicked, which removes it through the cell branch and refreshes the field.
                if (selectedCells.size() == 0)
                    break;
                selectedCells.get(selectedCells.size() - 1).performClick();
                break;
        }
    }

    /**
     * Recomputes the board and cell sizes for the new orientation and lays the cells out again
     * using the same cellOrder.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCellSize(newConfig);
        layoutCells();
    }

    /**
     * Works on a copy because each performClick removes the cell from selectedCells, and iterating
     * the live list while it changes would throw ConcurrentModificationException.
     */
    private void deselectAll() {
        for (View view : new LinkedList<View>(selectedCells)) {
            view.performClick();
        }
    }
}
