/*
 * Sets up one question of a ten-question word quiz. It opens a dictionary engine on an asset
 * stored inside the APK, then either takes the round's word indexes from the intent or draws new
 * ones while avoiding indexes recorded in a JSON history file. It reads the word for the current
 * question number and lays out one square letter cell and one underline per character. The word's
 * article text is loaded in the background as the question. The round's state lives in public
 * fields with static accessors, which the listener classes receive together with the activity. The
 * engine and dictionary must be ready before WordLoadTask runs, and onDestroy closes that engine.
 */
package com.torvibex.container.games;

import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.wordgame.ui.WordQuizHintListener;
import app.wordgame.ui.WordQuizAnswerListener;
import app.wordgame.ui.WordQuizExitListener;
import app.wordgame.ui.WordQuizKeyboardListener;
import app.wordgame.ui.WordQuizBoardClickListener;
import app.wordgame.ui.WordQuizTextWatcher;
import app.wordgame.ui.CellClickListener;
import app.catalog.AppUtils;
import app.dictionary.DialogLauncher;
import app.openapi.DictionaryEngineAdapter;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.pons_games.GameLayout;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordQuizActivity
  extends ActionBarActivity
{
  /**
   * One flag per answered question, restored from the "correctornotanswers" intent extra in
   * onCreate.
   */
  public final ArrayList<Boolean> correctAnswers = new ArrayList();
  public String word;
  /**
   * Kept open for the activity's lifetime because the dictionary and WordLoadTask use it;
   * onDestroy closes it.
   */
  public JNIEngine engine;
  public Dictionary dictionary;
  public WordLoadTask loadTask;

  public void onCreate(Bundle savedInstanceState)
  {
    supportRequestWindowFeature(8);
    super.onCreate(savedInstanceState);
    this.wordlistName = LaunchApplication.getCurrentProduct().getTitle();
    setContentView(R.layout.wordquiz);
    this.engine = new JNIEngine();


    // The engine opens the APK file itself at the asset's start offset, so the word data is read
    // in place from the package. If opening fails, the exception is only printed and dictionary
    // stays null.
    try {
      AssetFileDescriptor fd = getBaseContext().getAssets().openFd("games/54A7.mp3");
      engine.open(app.common.util.AppUtils.getApkPath(LaunchApplication.instance), fd.getStartOffset(), 0);
      dictionary = new Dictionary(LaunchApplication.instance, engine, null, null, "unknown");
      dictionary.selectWordList(0);
      fd.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    setRequestedOrientation(1);
    int width = getResources().getDisplayMetrics().widthPixels;
    int height = getResources().getDisplayMetrics().heightPixels;
    // The shorter screen side sizes the cells, so the layout is the same in either orientation;
    // for example, 1080x1920 gives 1080.
    this.screenSize = (height > width ? width : height);
    try
    {
      // A missing number defaults to 1. Because the three reads share one try block, a missing
      // "answers" extra throws before "correctornotanswers" is read, and both lists stay empty.
      this.questionNumber = getIntent().getIntExtra("numberofquestion", 1);
      this.answers.addAll((ArrayList)getIntent().getSerializableExtra("answers"));
      this.correctAnswers.addAll( (ArrayList<Boolean>) getIntent().getSerializableExtra("correctornotanswers") );
    }
    catch (Exception ex) {}
    try
    {
      // Reflection sets the action bar flag on the compat delegate; any lookup or access failure
      // is caught and otherwise ignored.
      Field actionbarDelegateField = AppCompatActivity.class.getDeclaredField("mImpl");
      actionbarDelegateField.setAccessible(true);
      Object delegate = actionbarDelegateField.get(this);
      Field mHasActionBar = Class.forName("android.support.v7.app.ActionBarActivityDelegate").getDeclaredField("mHasActionBar");
      mHasActionBar.setAccessible(true);
      mHasActionBar.setBoolean(delegate, true);
    }
    catch (NoSuchFieldException ex) {
      ex.getLocalizedMessage();
    } catch (IllegalAccessException ex) {
      ex.getLocalizedMessage();
    } catch (IllegalArgumentException ex) {
      ex.getLocalizedMessage();
    } catch (ClassNotFoundException ex) {
      ex.getLocalizedMessage();
    }
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
    View action_bar = inflater.inflate(R.layout.action_bar_games, null);
    actionBar.setCustomView(action_bar);

    TextView title = (TextView)action_bar.findViewById(R.id.game_title);
    title.setText(getResources().getString(R.string.drawer_wordquiz).toUpperCase());

    TextView counter = (TextView) action_bar.findViewById(R.id.game_counter);
    // The total is fixed at 10, so the third question shows "3/10".
    counter.setText(String.format("%d/%d", new Object[]{Integer.valueOf(this.questionNumber), Integer.valueOf(10)}));

    this.questionLayout = ((GameLayout)findViewById(R.id.question_layout));
    this.subItemsLayout = ((GameLayout)findViewById(R.id.subitems));

    // The history file lives in a games folder under the app's files directory, which is created
    // on first use.
    File dir_rmp = LaunchApplication.instance.getFilesDir();
    File g_dir = new File(dir_rmp, "games");
    if (!g_dir.isDirectory()) {
      g_dir.mkdir();
    }
    File historyFile = new File(g_dir, "historycorrect.json");
    this.historyPath = historyFile.getAbsolutePath();
    try
    {
      // Indexes passed on from an earlier question are reused; when the extra is absent, the catch
      // leaves the list empty and a new set is drawn below.
      this.questionIndexes.addAll(getIntent().getIntegerArrayListExtra("indexes"));
    }
    catch (Exception ex) {}
    if (this.questionIndexes.size() == 0)
    {
      JSONArray tempArray = AppUtils.getWordsAndTopicsJson(this.wordlistName).first;
      // A separate short-lived engine is opened only to read the default word list's word count,
      // and it is closed right after.
      JNIEngine _engine = new JNIEngine();
      try
      {
        AssetFileDescriptor fd = getBaseContext().getAssets().openFd("games/54A7.mp3");
        _engine.open(app.common.util.AppUtils.getApkPath(LaunchApplication.instance), fd.getStartOffset(), 0);
        fd.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      _engine.nativeEngine.setCurrentWordlist(_engine.getDefaultWordlist(), 0);
      this.wordCount = _engine.getWordCount();
      _engine.close();
      List<Integer> questionHistoryIndexes = new ArrayList();
      // Collects the indexes already asked, as stored under "index" in the history entries; an
      // entry that fails to parse is skipped with a printed trace.
      for (int i_hst = 0; i_hst < tempArray.length(); i_hst++) {
        try {
          questionHistoryIndexes.add( tempArray.getJSONObject(i_hst).getInt("index") );
        } catch (JSONException ex) {
          ex.printStackTrace();
        }
      }
      // Draws indexes until ten distinct ones are found that are neither in the history nor
      // already chosen. Each accepted index is also appended to the history array, so the file
      // written below includes it.
      while (this.questionIndexes.size() != 10) {
        // start the history over once most of the words have been asked
        if (questionHistoryIndexes.size() >= this.wordCount * 0.8D) {
          // Entries are removed from the last position down, so each removal leaves the lower
          // positions still to visit unchanged. With 1000 words, the reset happens once 800
          // indexes are recorded.
          for (int i_len = tempArray.length() - 1; i_len > -1; i_len--) {
            try {
              tempArray = AppUtils.removeJsonEntry(tempArray, i_len);
            }
            catch (JSONException ex) {
              ex.printStackTrace();
            }
          }
          questionHistoryIndexes.clear();
        }
        // Math.random() is below 1, so the index falls in 0 to wordCount - 1.
        int questionIndex = (int)(Math.random() * this.wordCount);
        if (!questionHistoryIndexes.contains(questionIndex) && !this.questionIndexes.contains(questionIndex))
        {
          this.questionIndexes.add(Integer.valueOf(questionIndex));
          JSONObject object = new JSONObject();
          try
          {
            object.put("index", questionIndex);
            tempArray.put(object);
          }
          catch (JSONException ex) {
            ex.printStackTrace();
          }
        }
      }
      AppUtils.copyStringToFile(tempArray.toString(), this.historyPath);
      this.questionIndexes.addAll(this.questionIndexes);
    }

    //Get the word from the word list
    JNIEngine _engine = new JNIEngine();
    // Another engine is opened for the word lookup and closed once the word has been read.
    try
    {
      AssetFileDescriptor fd = getBaseContext().getAssets().openFd("games/54A7.mp3");
      _engine.open(app.common.util.AppUtils.getApkPath(LaunchApplication.instance), fd.getStartOffset(), 0);
      fd.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    _engine.nativeEngine.setCurrentWordlist(_engine.getDefaultWordlist(), 0);

    // questionNumber is 1-based, so question 1 uses questionIndexes[0].
    this.wordIndex = this.questionIndexes.get(this.questionNumber - 1).intValue();
    this.word = _engine.getWord(this.wordIndex, 0);
    _engine.close();

    // The article text loads while the cells are built below; onPostExecute later writes it into
    // the question view.
    this.loadTask = new WordLoadTask();
    this.loadTask.execute(new Void[0]);
    int cLayout = getResources().getDisplayMetrics().widthPixels;
    // Cells are one thirteenth of the shorter side and spaced by a tenth of that; 1080 gives 83 px
    // cells with 8 px spacing.
    int cellWidth = this.screenSize / 13;
    this.cellSize = cellWidth;
    this.cellSpacing = ((int)(cellWidth * 0.1D));
    ViewGroup layout = this.questionLayout;
    layout.removeAllViews();
    this.cellViews.clear();
    List<View> tempCellViews = new LinkedList();
    for (int i_word = 0; i_word < this.word.length(); i_word++)
    {
      View cellView = getLayoutInflater().inflate(R.layout.cell_black, layout, false);
      LinearLayout.LayoutParams cellViewParams = (LinearLayout.LayoutParams)cellView.findViewById(R.id.cell_text_view).getLayoutParams();
      // Each cell's text view is square, and its text is 65% of the cell, so 83 px gives 53 px
      // text.
      cellViewParams.width = (cellViewParams.height = this.cellSize);
      TextView cellText = (TextView)cellView.findViewById(R.id.cell_text_view);
      cellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(this.cellSize * 0.65D));
      tempCellViews.add(cellView);
    }
    this.cellViews.addAll(tempCellViews);
    for (int i_cell = 0; i_cell < this.cellViews.size(); i_cell++) {
      // Cells are placed side by side through left padding: cell i starts at i * (cellSize +
      // cellSpacing), so cell 2 starts at 182 px when the step is 91.
      this.cellViews.get(i_cell).setPadding((this.cellSize + this.cellSpacing) * i_cell, 0, 0, 0);
      layout.addView(this.cellViews.get(i_cell));
    }
    ViewGroup subItemsLayout = this.subItemsLayout;
    subItemsLayout.removeAllViews();
    this.subCellViews = new LinkedList();
    for (int i_len = 0; i_len < this.word.length(); i_len++)
    {
      View subCell = getLayoutInflater().inflate(R.layout.cell_sub_black, subItemsLayout, false);
      this.subCellViews.add(subCell);
    }
    for (int i_subcell = 0; i_subcell < this.subCellViews.size(); i_subcell++)
    {
      LinearLayout.LayoutParams subCellParams = (LinearLayout.LayoutParams)this.subCellViews.get(i_subcell).findViewById(R.id.cell_text_view).getLayoutParams();
      // Each underline is 80% of a cell wide and 5% tall and is centred under its cell. With 83 px
      // cells, it is 66 by 4 px, offset (83 - 66) / 2 = 8 px plus 91 px per cell.
      subCellParams.width = ((int)(this.cellSize * 0.8D));
      subCellParams.height = ((int)(0.05D * this.cellSize));
      this.subCellViews.get(i_subcell).setPadding((this.cellSize - subCellParams.width) / 2 + i_subcell * (this.cellSize + this.cellSpacing), 0, 0, 0);
      subItemsLayout.addView(this.subCellViews.get(i_subcell));
    }
    char[] word_char = this.word.toCharArray();
    StringBuffer alphabet = new StringBuffer();
    // The loop walks backwards, so removing entry i from cellViews and subCellViews does not shift
    // the entries still to visit. Characters that compare equal to the empty string are written
    // straight into their cell. Their underline is removed from the layout, and their cell leaves
    // cellViews but stays on screen. The other characters are gathered into alphabet in reverse,
    // and the reverse call below restores their order.
    for (int i = word_char.length - 1; i > -1; i--) {
      if (LaunchApplication.instance.getDialogLauncher().getDictionary().compare(Character.toString(word_char[i]), "") != 0) {
        alphabet.append(Character.toString(word_char[i]));
      } else {
        // such characters are shown in place instead of being asked
        TextView textview = (TextView)this.cellViews.get(i).findViewById(R.id.cell_text_view);
        textview.setText(Character.toString(word_char[i]));
        this.cellViews.remove(i);
        this.subItemsLayout.removeView(this.subCellViews.get(i));
        this.subCellViews.remove(i);
      }
    }
    alphabet.reverse();
    // This field receives the typed input; the board click listener and cell click listeners are
    // given this field, and the text watcher is given the activity.
    final EditText editText = (EditText)findViewById(R.id.testedit);
    ((InputMethodManager)getSystemService("input_method")).toggleSoftInput(3, 3);
    editText.requestFocus();
    RelativeLayout total = (RelativeLayout)findViewById(R.id.total);
    total.setOnClickListener(new WordQuizBoardClickListener(this, editText));
    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    editText.addTextChangedListener(new WordQuizTextWatcher(this));

    TextView hintbutton = (TextView)findViewById(R.id.hintbutton);
    hintbutton.setOnClickListener(new WordQuizHintListener(this, hintbutton));

    TextView checkview = (TextView)findViewById(R.id.checkview);
    checkview.setOnClickListener(new WordQuizAnswerListener(this, checkview));
    action_bar.findViewById(R.id.exit_from_game).setOnClickListener(new WordQuizExitListener(this));
    Window window = getWindow();
    window.getDecorView().findViewById(16908290).getViewTreeObserver().addOnGlobalLayoutListener(new WordQuizKeyboardListener(this, window));
    // Only cells still in cellViews get a click listener, so cells prefilled with a shown
    // character are not clickable.
    for (int i_cvs = 0; i_cvs < this.cellViews.size(); i_cvs++) {
      this.cellViews.get(i_cvs).setOnClickListener(new CellClickListener(this, editText));
    }
  }

  /**
   * Only the activity's own engine is closed here, because the lookup engines in onCreate were
   * closed after use.
   */
  public void onDestroy()
  {
    super.onDestroy();
    this.engine.close();
  }

  /**
   * Hides the soft keyboard before pausing; any failure, such as the field not being found, is
   * ignored.
   */
  public void onPause()
  {
    try
    {
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
      imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.testedit)).getWindowToken(), 0);
    }
    catch (Exception ex) {}
    super.onPause();
  }

  public final void updateCell(int position) {}

  public int wordCount;
  public int position;
  public int wordIndex;
  public int cellSize;
  public int cellSpacing;
  public boolean loading = false;

  public boolean answerChecked = false;
  public final List<View> cellViews = new LinkedList();
  public List<View> subCellViews = new LinkedList();
  public int screenSize;
  public String historyPath;
  public String wordlistName;
  public final ArrayList<String> answers = new ArrayList();
  public int questionNumber = 1;
  public GameLayout subItemsLayout;
  public final ArrayList<Integer> questionIndexes = new ArrayList();
  public GameLayout questionLayout;
  /**
   * onPreExecute runs on the UI thread and installs the adapter as the engine's callback listener.
   * After that, doInBackground opens the article for wordIndex and asks the same adapter for its
   * rendered text.
   */
  public class WordLoadTask extends AsyncTask<Void, Void, String>
  {
    public DictionaryEngineAdapter loader;

    @Override
    public String doInBackground(Void[] params)
    {
      // Runs off the UI thread and relies on dictionary having been created in onCreate.
      WordQuizActivity.this.dictionary.openArticle(WordQuizActivity.this.wordIndex);
      return this.loader.renderText();
    }

    @Override
    public void onPostExecute(String s)
    {
      super.onPostExecute(s);
      // Runs on the UI thread, so the result can be written into the view here.
      TextView question = (TextView)findViewById(R.id.question);

      question.setText(s);
    }

    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      dictionary.getWordItem(null, wordIndex - 1, false, false);
      this.loader = new DictionaryEngineAdapter(WordQuizActivity.this, dictionary);
      JNIEngine e = engine;
      // A null check guards this step; when the engine is absent, no registration mode or listener
      // is set.
      if (e != null) {
        e.setRegistrationMode(JNIEngine.RegistrationMode.regSuper.ordinal());
        e.callbacks.listener = loader;
      }
    }
  }

  // the state the listeners read and change
  public static List<View> getCellViews(WordQuizActivity activity) {
    return activity.cellViews;
  }

  public static String getWord(WordQuizActivity activity) {
    return activity.word;
  }

  public static int getQuestionNumber(WordQuizActivity activity) {
    return activity.questionNumber;
  }

  public static ArrayList<String> getAnswers(WordQuizActivity activity) {
    return activity.answers;
  }

  public static ArrayList<Boolean> getCorrectAnswers(WordQuizActivity activity) {
    return activity.correctAnswers;
  }

  public static ArrayList<Integer> getQuestionIndexes(WordQuizActivity activity) {
    return activity.questionIndexes;
  }

  public static String getWordlistName(WordQuizActivity activity) {
    return activity.wordlistName;
  }

  public static String getHistoryPath(WordQuizActivity activity) {
    return activity.historyPath;
  }

  /** whether the hint gave the first letter, which then stays in the first cell */
  public static boolean isAnswerChecked(WordQuizActivity activity) {
    return activity.answerChecked;
  }

  public static void setAnswerChecked(WordQuizActivity activity, boolean checked) {
    activity.answerChecked = checked;
  }

  /** whether the screen was laid out above the keyboard (once) */
  public static boolean isLoading(WordQuizActivity activity) {
    return activity.loading;
  }

  public static void setLoading(WordQuizActivity activity, boolean loading) {
    activity.loading = loading;
  }

  public static void advanceProgress(WordQuizActivity activity, int height) {
    activity.updateCell(height);
  }

  /** how many characters the input field held at the previous edit */
  public static int getPosition(WordQuizActivity activity) {
    return activity.position;
  }

  /**
   * Returns the value before the increment, so a position of 3 returns 3 and leaves 4.
   */
  public static int incrementPosition(WordQuizActivity activity) {
    return activity.position++;
  }

  /**
   * Returns the value before the decrement, so a position of 3 returns 3 and leaves 2.
   */
  public static int decrementPosition(WordQuizActivity activity) {
    return activity.position--;
  }
}
