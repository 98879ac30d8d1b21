/*
 * Sets up one question of a picture quiz: it shows a word's picture and a row of cells the player
 * fills by typing into a hidden input field. onCreate reads the question number and earlier
 * answers from the launching intent. On the first question it draws the round's word indexes,
 * avoiding words in the correct-answer history, and saves that history. It then loads the word and
 * picture from a native dictionary engine and builds the cells. The public fields hold the
 * question's state, and the listener classes read and change it through the static accessors at
 * the end.
 */
package com.torvibex.container.games;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.catalog.AppUtils;
import app.wordgame.ui.PictureQuizCellClickListener;
import app.wordgame.ui.KeyboardVisibilityListener;
import app.wordgame.ui.PictureQuizExitListener;
import app.wordgame.ui.PictureQuizHintListener;
import app.wordgame.ui.PictureQuizSubmitListener;
import app.wordgame.ui.PictureQuizTextWatcher;
import app.wordgame.ui.TotalClickListener;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.pons_games.GameLayout;
import com.torvibex.dictionary.LaunchApplication;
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

public class PictureQuizActivity extends ActionBarActivity {
	/**
	 * Per-question results carried in from the intent, one entry per question already played; they
	 * stay empty when the extras are missing.
	 */
	public final ArrayList<Boolean> correctornotanswers = new ArrayList<Boolean>();
	public final ArrayList<String>  answers = new ArrayList<String>();
	/**
	 * One-based position in the round; it indexes usedIndexList directly and is shown as "n/10" in
	 * the action bar.
	 */
	public int number_of_question = 1;

	public boolean keyboardListenersAttached = false;
	public int cellSize;
	/**
	 * Counter the listeners move up and down through the accessors below.
	 */
	public int curpos = 0;
	public String word;
	/**
	 * Starts as the whole word and is replaced by the letters left after the shown characters are
	 * removed.
	 */
	public StringBuffer curword;
	public int firstwordofsection;
	public String sessionname;
	public final List<View> cellListQuestion = new LinkedList<View>();
	public final List<View> cellListSub = new LinkedList<View>();
	public boolean isWholeWordWritten = false;
	public int fullDictSize;
	public static final int maxNumberOfGames = 10;
	public String pathToCorrectHistory;
	/**
	 * Indexes of the round's words, either passed in under "indexes" or drawn in onCreate.
	 */
	public final ArrayList<Integer> usedIndexList = new ArrayList<Integer>(); 
	public GameLayout subItems;
	public GameLayout questionLayout;
	public int reallyWidth;
	public int marginLeft;

	/**
	 * Makes the picture a square, sized to two fifths of the given width less a dimension read
	 * from tv, and reveals the total layout that onCreate hid.
	 */
	public final void resizeQuestionImage(int widths){
		TypedValue tv = new TypedValue();
		LinearLayout.LayoutParams imageparam = (LinearLayout.LayoutParams) ((ImageView)findViewById(R.id.questionpicture)).getLayoutParams();
		imageparam.height = (widths - TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()))*2/5;
		imageparam.width = (widths - TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()))*2/5;
		((ImageView)findViewById(R.id.questionpicture)).setLayoutParams(imageparam);
        findViewById(R.id.total).setVisibility(View.VISIBLE);
        
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final LayoutInflater inflater;
    	// The window feature must be requested before super.onCreate and setContentView.
    	supportRequestWindowFeature(8);
    	super.onCreate(savedInstanceState);
    	sessionname = LaunchApplication.getCurrentProduct().getTitle();
    	setContentView(R.layout.pictquiz);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
        // The cells are sized from the shorter screen side, so a landscape report before the
        // portrait lock takes effect gives the same size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // the smaller side of the screen
        if (dm.heightPixels > dm.widthPixels) {
            reallyWidth = dm.widthPixels;
        } else {
            reallyWidth = dm.heightPixels;
        }
        
        Intent intent = getIntent();
        try{
        	number_of_question = intent.getIntExtra("numberofquestion",1);
        	// If an extra is missing, addAll(null) throws NullPointerException, which is caught
        	// here, so the lists stay empty on the first question.
        	answers.addAll((ArrayList<String>) intent.getSerializableExtra("answers"));
        	correctornotanswers.addAll((ArrayList<Boolean>) intent.getSerializableExtra("correctornotanswers"));
        }
        catch(Exception e){
        	e.printStackTrace();
        }
    
        try {
			// Sets an action-bar flag inside the support delegate by reflection; if any lookup
			// fails, the error is swallowed and getSupportActionBar is called anyway.
			Field mImplField = AppCompatActivity.class.getDeclaredField("mImpl");
			mImplField.setAccessible(true);
	
			Object mImplValue = mImplField.get(this);
            Class mImplClass = Class.forName("android.support.v7.app.ActionBarActivityDelegate");
			Field mHasActionBarField = mImplClass.getDeclaredField("mHasActionBar");
	        mHasActionBarField.setAccessible(true);
	        mHasActionBarField.setBoolean(mImplValue,true);
		} catch (NoSuchFieldException | IllegalAccessException|IllegalArgumentException | ClassNotFoundException e) {
			e.getLocalizedMessage();
		}
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBar = inflater.inflate(R.layout.action_bar_games, null);
        actionBar.setCustomView(customActionBar);
        ((TextView)customActionBar.findViewById(R.id.game_title)).setText(getResources().getString(R.string.drawer_picturequiz).toUpperCase());
        ((TextView)customActionBar.findViewById(R.id.game_counter)).setText(String.format("%d/%d",number_of_question,maxNumberOfGames));
        
        questionLayout = (GameLayout) findViewById(R.id.question_layout);
        subItems = (GameLayout) findViewById(R.id.subitems);
        File f = new File(LaunchApplication.instance.getFilesDir(),"games");
    	if (!f.isDirectory())
    		f.mkdir();
		pathToCorrectHistory = new File(f,"historycorrect.json").getAbsolutePath();
		try{
			// A missing "indexes" extra makes addAll throw; the empty catch leaves the list empty,
			// which sends control into the drawing branch below.
			usedIndexList.addAll(getIntent().getIntegerArrayListExtra("indexes"));
		}catch(Exception ex){
			
		}
        // Only the first question draws indexes; later questions get the list through the intent.
        if(usedIndexList.size()==0){
			JSONArray items1 = AppUtils.readHistory(sessionname).first;
	        
	        JNIEngine mDec1 = new JNIEngine();
	        try{
	           	// The engine is opened on the APK file at the asset's start offset, so the
	           	// dictionary is read in place from inside the package.
	           	AssetFileDescriptor fd = getBaseContext().getAssets().openFd("games/54A7.mp3");
	        	mDec1.open(app.common.util.AppUtils.getApkPath(LaunchApplication.instance),fd.getStartOffset(),0L);
	        	fd.close();
	        }
	        catch(Exception ex){
	        	ex.printStackTrace();
	        }
	        mDec1.nativeEngine.setCurrentWordlist(mDec1.getCurrentList(), 1);
	        // The word count sets the range of the random draw below.
	        fullDictSize = mDec1.getWordCount();
	        mDec1.close();
	        
			ArrayList<Integer> historycorrect = new ArrayList<Integer>();
			for (int i = 0; i < items1.length();i++){
				try {
					historycorrect.add(items1.getJSONObject(i).getInt("index"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
        	// Loops until ten distinct indexes are drawn, each absent from the history; every
        	// accepted index is also added to items1, so it counts as used in later rounds.
        	while(usedIndexList.size()!=10){
        		// Example: with 500 words, once 400 or more are in the history, every entry is
        		// removed, last to first, and the draw starts afresh.
        		if(historycorrect.size()>=fullDictSize*0.8){// most words already answered correctly: start the history over
        			for (int i = items1.length()-1; i > -1; i--)
						try {
							items1 = AppUtils.removeJsonEntry(items1, i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					historycorrect.clear();
        		}
        		// Yields 1 to fullDictSize-1; with 500 words, the range is 1 to 499.
        		int rand = (int)(Math.random()*(fullDictSize-1) + 1.0);
				if(!historycorrect.contains(rand) && !usedIndexList.contains(rand)){//if we found new word
					usedIndexList.add(rand);
					JSONObject mJSONObject = new JSONObject();
					try {
						mJSONObject.put("index", rand);
						items1.put(mJSONObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
        		
        	}
	        String input = items1.toString();
		    AppUtils.copyStringToFile(input, pathToCorrectHistory);
		    // appends the chosen indexes to the list once more
        	usedIndexList.addAll(usedIndexList);
        }
        JNIEngine mDec = new JNIEngine();
        try{
        	AssetFileDescriptor fd = getBaseContext().getAssets().openFd("games/54A7.mp3");
        	mDec.open(app.common.util.AppUtils.getApkPath(LaunchApplication.instance),fd.getStartOffset(),0L);
        	fd.close();
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }
        mDec.selectList(1);
        fullDictSize = mDec.getWordCount();
        // The word text is read at this index minus one, while the picture is fetched with the
        // index as drawn.
        firstwordofsection = usedIndexList.get(number_of_question);

        String rightName = mDec.getWord(firstwordofsection-1, 0);
        word = rightName;
        curword = new StringBuffer(rightName);
        byte[] imageBytes = mDec.nativeEngine.getWordPicture(mDec.getHandle(), firstwordofsection, 0);
        
        // The decoded picture is kept only as a drawable; the engine is closed right after.
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        mDec.close();
        Drawable d = new BitmapDrawable(bmp);
        ((ImageView)findViewById(R.id.questionpicture)).setImageDrawable(d);
        
        
        // Example: a 1080-pixel side gives 83-pixel cells, an 8-pixel gap and text of 53 pixels.
        cellSize = reallyWidth/13; 
        marginLeft=(int)(cellSize*0.1);
        
        
        questionLayout.removeAllViews();
        cellListQuestion.clear();
        List<View> newCellList = new LinkedList<View>();
        for (int i = 0;i<word.length(); i++) {
	         final View cell=getLayoutInflater().inflate(R.layout.cell_black, questionLayout, false);
	        
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cell.findViewById(R.id.cell_text_view).getLayoutParams();
            lp.height=lp.width=cellSize;
            ((TextView)cell.findViewById(R.id.cell_text_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (cellSize*0.65));
            newCellList.add(cell);
        }
        cellListQuestion.addAll(newCellList);
		for (int i = 0; i < cellListQuestion.size(); i++) {
			// Cells are placed by left padding, not by layout order: cell i starts at
			// (cellSize+marginLeft)*i, so with 83 and 8, cell 3 starts at 273.
			cellListQuestion.get(i).setPadding((cellSize+marginLeft)*i, 0, 0, 0);
			questionLayout.addView(cellListQuestion.get(i));
		}
		
		subItems.removeAllViews();
		for (int i = 0; i<  word.length(); i++) {
			final View cell=getLayoutInflater().inflate(R.layout.cell_sub_black, subItems, false);
            cellListSub.add(cell);
        }
		for (int i = 0; i < cellListSub.size(); i++) {
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cellListSub.get(i).findViewById(R.id.cell_text_view).getLayoutParams();
			
			// With 83-pixel cells, each underline is 66 by 4 pixels, offset by (83-66)/2 = 8 so it
			// sits centred under its cell.
			lp.width = (int) (cellSize*0.8);
			lp.height = (int) (cellSize*0.05);//подложка под словом
			
            
			cellListSub.get(i).setPadding((cellSize+marginLeft)*i+(cellSize-lp.width)/2, 0, 0, 0);
			subItems.addView(cellListSub.get(i));
			
			
			
		}
		
		char[] ss1 =  word.toCharArray();
		// characters that compare equal to an empty string are shown as they are
		// and their question cell and underline are removed
		StringBuffer newCurWord = new StringBuffer();
		// Walks backwards so removing entry c does not shift the indexes still to be visited; the
		// letters are appended in reverse, hence the reverse below.
		for(int c= ss1.length-1;c>-1;c--){
			
				// Uses the dictionary's own comparison against an empty string to pick the
				// characters that need no typing.
				if (LaunchApplication.instance.getDialogLauncher().getDictionary().compare(Character.toString(ss1[c]), "")==0){
					((TextView)cellListQuestion.get(c).findViewById(R.id.cell_text_view)).setText(Character.toString(ss1[c]));
					cellListQuestion.remove(c);
					subItems.removeView(cellListSub.get(c));
					cellListSub.remove(c);
				}
				else
					newCurWord.append(Character.toString(ss1[c]));
		}
		curword = newCurWord.reverse();
		
				
		// The input field receives the keystrokes; the visible cells are updated by the watcher
		// attached below.
		final EditText quwid = (EditText) findViewById(R.id.testedit);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		quwid.requestFocus();
		final RelativeLayout totalRead = (RelativeLayout) findViewById(R.id.total);
		totalRead.setOnClickListener(new TotalClickListener(this, quwid));
		// Stays hidden until resizeQuestionImage makes it visible.
		totalRead.setVisibility(View.INVISIBLE);
		
		quwid.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		quwid.addTextChangedListener(new PictureQuizTextWatcher(this));
		
		TextView hintview = (TextView)findViewById(R.id.hintbutton);
		hintview.setOnClickListener(new PictureQuizHintListener(this, hintview));
		
		TextView checkview = (TextView)findViewById(R.id.checkview);
		checkview.setOnClickListener(new PictureQuizSubmitListener(this, checkview));
		
		//close page
		View cutView = customActionBar.findViewById(R.id.exit_from_game);
		cutView.setOnClickListener(new PictureQuizExitListener(this));
		
		Window window = getWindow();
		window.getDecorView().findViewById(android.R.id.content)
		.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, window));
		 // Only the cells left after the removals above get a click listener.
		 for(int i = 0; i < cellListQuestion.size(); i++){
			 cellListQuestion.get(i).setOnClickListener(new PictureQuizCellClickListener(this, quwid));
		 }

	}

	@Override
	public void onPause(){
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.testedit)).getWindowToken(),0);
		}
		catch (Exception e) {
		}
		super.onPause();
	}

	

	// the state the listeners read and change
	public static List<View> getCellViews(PictureQuizActivity activity) {
		// Returns the live list, so changes made by a listener act on the activity's own cells.
		return activity.cellListQuestion;
	}

	public static String getWord(PictureQuizActivity activity) {
		return activity.word;
	}

	/** the letters the player types: the word without the characters shown as they are */
	public static StringBuffer getAnswerBuffer(PictureQuizActivity activity) {
		return activity.curword;
	}

	public static int getQuestionNumber(PictureQuizActivity activity) {
		return activity.number_of_question;
	}

	public static ArrayList<String> getAnswers(PictureQuizActivity activity) {
		return activity.answers;
	}

	public static ArrayList<Boolean> getCorrectFlags(PictureQuizActivity activity) {
		return activity.correctornotanswers;
	}

	/** the round's questions: their indexes, drawn at the first question and handed on to the next */
	public static ArrayList<Integer> getUsedIndexes(PictureQuizActivity activity) {
		return activity.usedIndexList;
	}

	/** how many characters the input field held at the previous edit */
	public static int getCounter(PictureQuizActivity activity) {
		return activity.curpos;
	}

	public static int getAndIncrementCounter(PictureQuizActivity activity) {
		// Returns the value before the increment.
		return activity.curpos++;
	}

	public static int getAndDecrementCounter(PictureQuizActivity activity) {
		// Returns the value before the decrement.
		return activity.curpos--;
	}

	public static void setKeyboardShown(PictureQuizActivity activity, boolean shown) {
		// Writes keyboardListenersAttached, despite the method name.
		activity.keyboardListenersAttached = shown;
	}

	/** whether the hint gave the first letter, which then stays in the first cell */
	public static boolean isAnswerChecked(PictureQuizActivity activity) {
		return activity.isWholeWordWritten;
	}

	public static void setAnswerChecked(PictureQuizActivity activity, boolean checked) {
		activity.isWholeWordWritten = checked;
	}

	/** whether the hint was used: the same flag isAnswerChecked reads */
	public static boolean isHintUsed(PictureQuizActivity activity) {
		return activity.isWholeWordWritten;
	}

	public static void setHintUsed(PictureQuizActivity activity, boolean used) {
		activity.isWholeWordWritten = used;
	}

	public static void applyQuestionImageSize(PictureQuizActivity activity, int height) {
		// Forwards to resizeQuestionImage, which treats the value as a width.
		activity.resizeQuestionImage(height);
	}
}
