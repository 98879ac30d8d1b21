/*
 * Builds the letter-picking screen for one language from the character set that
 * NativeFunctionsHolder.crGetCharset returns. Languages 1 and 41 get a plain list whose rows show
 * names from resource arrays. Other languages get a bold title, a LettersSearchField and a letter
 * view filtered by filterText. That letter view is either a ListView or a scrollable table of
 * LetterCell views, as LanguageParametersBase.usesLetterList decides. The container and the
 * current letter view are kept in fields, so refreshLetterView and the search field can swap only
 * the letter view in place. The static accessors expose this shared state to the listener classes.
 * mD must be set before buildView runs for a non-list language, because the grid is sized from the
 * screen.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyrilor.PenNative.LanguageParametersBase;
import com.cyrilor.PenNative.NativeFunctionsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CBLettersViewHandler {

	public Context context;
	public CBLettersViewHandler(Context contextDerived)
	{
		new Helper(this);
		context = contextDerived; 
	}
    public DisplayMetrics mD;
    public Class selectActivity;
    /**
     * Default only: buildLetterView overwrites it with the language id of each view it builds, and
     * the search field rebuilds with this value.
     */
    public int languageCode = 4;
    public int labelResId;
    public int titleResId;
    public int descriptionResId;
    public Typeface typeface;
	/**
	 * Number of characters actually written into charset by the second native call, not the
	 * array's allocated length.
	 */
	public int charCount = 0;
    public char[] charset;
    public char selectedChar = '\0';
	/**
	 * Starts at -1; refreshLetterView stores the language id here.
	 */
	public int selectedIndex = -1;
	public LinearLayout container = null;
	/**
	 * The letter view now shown below the search field; buildView creates one only while this is
	 * null and otherwise re-attaches the existing view.
	 */
	public View currentView = null;    	
	
    /**
     * One View[] per table row holding that row's cells, placeholders included; replaced on every
     * grid build.
     */
    public List rows;
    public int rowCount = 0;
    /**
     * Set by buildView to 4 when the screen is portrait or square and 6 when landscape;
     * buildLetterView uses it for both row count and cell indexing.
     */
    public int columnCount = 4;
    public int spacing = 2;
	public int padding=10;
    /**
     * buildView sets it equal to cellMinWidth, so grid cells come out roughly square.
     */
    public int rowHeight = 120;
    public int cellMinWidth = 40;    
    /**
     * A character is shown only if its lowercase form occurs in this text; empty means no
     * filtering.
     */
    public String filterText = "";
    
	public int touchedPosition = 0;
	public int lastPosition = 0;
	public boolean useLetterGrid = true;
    
	public Handler messageHandler = new LettersMessageHandler(this);
	
	/**
	 * Attached to each grid table as a whole, not to single cells.
	 */
	public View.OnTouchListener touchListener = new LettersTouchListener(this);
	
	public static Context getContext(CBLettersViewHandler handler)
	{
		return handler.context;
	}

	/**
	 * Static bridge to the private buildLetterView; calling it also updates languageCode,
	 * useLetterGrid, rows and rowCount as side effects.
	 */
	public static View buildLetterViewFor(CBLettersViewHandler handler, int languageId, char[] filteredCharset, int filteredCount)
	{
		return handler.buildLetterView(languageId, filteredCharset, filteredCount);
	}

	public static void setSelectedChar(CBLettersViewHandler handler, char selectedChar)
	{
		handler.selectedChar = selectedChar;
	}

	public static void setTouchedPosition(CBLettersViewHandler handler, int touchedPosition)
	{
		handler.touchedPosition = touchedPosition;
	}

	public static void setCurrentView(CBLettersViewHandler handler, View currentView)
	{
		handler.currentView = currentView;
	}

	public static void setFilterText(CBLettersViewHandler handler, String filterText)
	{
		handler.filterText = filterText;
	}

	public static int getSelectedIndex(CBLettersViewHandler handler)
	{
		return handler.selectedIndex;
	}

	public static void setLastPosition(CBLettersViewHandler handler, int lastPosition)
	{
		handler.lastPosition = lastPosition;
	}

	public static char getSelectedChar(CBLettersViewHandler handler)
	{
		return handler.selectedChar;
	}

	public static void setSelectedIndex(CBLettersViewHandler handler, int selectedIndex)
	{
		handler.selectedIndex = selectedIndex;
	}

	public static int getRowCount(CBLettersViewHandler handler)
	{
		return handler.rowCount;
	}

	public static List getRows(CBLettersViewHandler handler)
	{
		return handler.rows;
	}

	public static int getColumnCount(CBLettersViewHandler handler)
	{
		return handler.columnCount;
	}

	public static int getSpacing(CBLettersViewHandler handler)
	{
		return handler.spacing;
	}

	public static int getPadding(CBLettersViewHandler handler)
	{
		return handler.padding;
	}

	public static int getLastPosition(CBLettersViewHandler handler)
	{
		return handler.lastPosition;
	}

	public static int getTouchedPosition(CBLettersViewHandler handler)
	{
		return handler.touchedPosition;
	}

	public static View getCurrentView(CBLettersViewHandler handler)
	{
		return handler.currentView;
	}

	public static String getFilterText(CBLettersViewHandler handler)
	{
		return handler.filterText;
	}

	public static int getCharCount(CBLettersViewHandler handler)
	{
		return handler.charCount;
	}

	public static char[] getCharset(CBLettersViewHandler handler)
	{
		return handler.charset;
	}

	public static int getLanguageCode(CBLettersViewHandler handler)
	{
		return handler.languageCode;
	}

	public static LinearLayout getContainer(CBLettersViewHandler handler)
	{
		return handler.container;
	}
    
	/**
	 * Creates a fresh vertical container on each call and reloads the charset, so any earlier
	 * container is no longer referenced by this handler.
	 */
	public final View buildView(int languageId) 
	{
		container = new LinearLayout(context);
	    container.setOrientation(LinearLayout.VERTICAL);
		// The first call passes null to learn how many characters the language has; the second
		// fills an array of that size.
		charCount = NativeFunctionsHolder.crGetCharset(1, languageId, null);
		charset = new char[charCount];
	    charCount = NativeFunctionsHolder.crGetCharset(1, languageId, charset);
		// Languages 1 and 41 take the named-list path and never build the search field or the
		// grid.
		if(languageId == 1 || languageId == 41)
	    {
	    	// The two arrays are read in parallel: entry ii of the int array is a character code,
	    	// and entry ii of the string array is the name shown for it.
	    	String[] mFileList = context.getResources().getStringArray(0);
	        int[] mFileSN = context.getResources().getIntArray(0);
	        int kanaNum = mFileSN.length;	        
	    	ArrayList list = new ArrayList();
	        SimpleAdapter mAdapterOfList = new SimpleAdapter(context, list, android.R.layout.simple_list_item_1, new String[]{"NAME"}, new int[]{android.R.id.text1});
	        ListView lv = new ListView(context);
	        char[] displayCharset = new char[charCount];
	        String tempStr;
	        // For each charset character, a linear search finds its code in the int array. For
	        // example, if entry 3 equals charset[0], row 0 shows name 3; a character with no entry
	        // shows itself. displayCharset keeps row order, so the click listener can map a row
	        // position back to its character.
	        for(int ii1 = 0; ii1 < charCount; ii1++)
	        {
	        	HashMap map = new HashMap();
	        	tempStr = "";
	        	boolean foundName = false;
		        for(int ii = 0; ii < kanaNum; ii++)
		        {
		        	if(mFileSN[ii] == charset[ii1])
		        	{
		        		tempStr = mFileList[ii];
		        		displayCharset[ii1] = (char)mFileSN[ii];
		        		foundName = true;		        		
		        		break;
		        	}
		        }
		        if(foundName == false)
		        {
			        tempStr = "" + charset[ii1];
			        displayCharset[ii1] = charset[ii1];
		        }
	        	map.put("NAME", tempStr);
	        	list.add(map);
	        }
	        mAdapterOfList.notifyDataSetChanged();			        
	        lv.setOnItemClickListener(new LetterListClickListener(this, displayCharset, languageId));
	        lv.setAdapter(mAdapterOfList);
	        container.addView(lv);
		
	    }
	    else
	    {
	    	// Four columns for portrait or square screens, six for landscape.
	    	int screenWidth = mD.widthPixels;
	    	int screenHeight = mD.heightPixels;
	    	columnCount = (screenWidth > screenHeight)?6:4;
	    	// Subtracts two 5-pixel margins and 2 pixels for each of the columnCount+1 gaps. For
	    	// example, at 480 wide and portrait, (480 - 10 - 10) / 4 = 115; at 800 by 480, (800 -
	    	// 10 - 14) / 6 = 129.
	    	cellMinWidth = (screenWidth - 5 - 5 - ((columnCount+1) << 1))/(columnCount);
	    	rowHeight = cellMinWidth;
	    	
    	    TextView text = new TextView(context);
    		text.setTextSize(18);
    		text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    		// labelResId is a string resource id, so it must be set before buildView.
    		text.setText(this.labelResId);
    		
    		LettersSearchField searchBox = new LettersSearchField(this, context);
    	    searchBox.setId(11);
    	  	// The search field ignores this text only while currentView is still null. If a view
    	  	// already exists, setting the text can rebuild it straight away into the new
    	  	// container.
    	  	searchBox.setText(filterText);
    		searchBox.setTypeface(typeface);
    	    // A view that already exists is reused as-is, even if the filter has changed since it
    	    // was built.
    	    if(currentView == null)			    		
			{
    	    	if(filterText.length() > 0)
    	    	{
    	    		// At most 256 matches are kept; extra matches are dropped.
    	    		char[] filteredCharset = new char[256];
    	    		int filteredCount = 0;
    	    		String oneCharStr = "";
    		        for(int ii1 = 0; ii1 < charCount; ii1++)
    	    		{
    	    			oneCharStr = "" + charset[ii1];
    	    			oneCharStr = oneCharStr.toLowerCase();
    	    			// Case is folded only on the charset side. With filter "ab", both 'A' and
    	    			// 'a' match, and charset order is kept.
    	    			if(filterText.contains(oneCharStr))
    	    			{
    	    				filteredCharset[filteredCount] = charset[ii1];
    	    				filteredCount++;
    	        			if(filteredCount >= 256)
    	        				break; 	    	    				
    	    			}
    	    		}
    		        // A filter that matches nothing shows the full charset instead of an empty
    		        // view.
    		        if(filteredCount > 0)
	        		{	        			
	        			currentView = buildLetterView(languageId, filteredCharset, filteredCount);
	        		}
	        		else
	        		{
	    				currentView = buildLetterView(languageId, charset, charCount);
	        		}
    	    	}
    	    	else
    	    	{
    				currentView = buildLetterView(languageId, charset, charCount);
    	    	}
			}
			container.addView(text);
			container.addView(searchBox);
			// The reused view may still belong to an older container, or to this one if the search
			// field just added it. Android's addView throws for a child that already has a parent,
			// so it is detached first. Re-adding also keeps it after the title and search field.
			if(currentView.getParent() != null)
				((ViewGroup)currentView.getParent()).removeView(currentView);
			container.addView(currentView);
	    }	    		
		return container;
	}
    
	
	public final String getFilter()
	{
		return filterText;
	}

	/**
	 * Needs a prior buildView, since it swaps views inside the existing container. For languages 1
	 * and 41 it only reloads the charset and filter and leaves the list as it is.
	 */
	public final View refreshLetterView(int languageId, String filter)
	{
		selectedIndex = languageId;
		this.filterText = filter;
		charCount = NativeFunctionsHolder.crGetCharset(1, languageId, null);
		charset = new char[charCount];
		charCount = NativeFunctionsHolder.crGetCharset(1, languageId, charset);
		
		if(languageId != 1 && languageId != 41)
	    {
    		View v;
    		if(filterText.length() > 0)
    		{
        		int filteredCount = 0;
	    	    char[] filteredCharset = new char[256];  
    	    	String oneCharStr = "";
    	        for(int ii = 0; ii < charCount; ii++)
	    		{
	    			oneCharStr = "" + charset[ii];
	    			oneCharStr = oneCharStr.toLowerCase();
	    			if(filterText.contains(oneCharStr))
	    			{
	    				filteredCharset[filteredCount] = charset[ii];
	    				filteredCount++;
	    				if(filteredCount >= 256)
	    					break; 	    				
	    			}
	    		}			    	    	
		        if(filteredCount > 0)
        		{
		        	v = buildLetterView(languageId, filteredCharset, filteredCount);
        		}
        		else
        		{
        			v = buildLetterView(languageId, charset, charCount);
        		}
    		}
        	else
        	{
    			v = buildLetterView(languageId, charset, charCount);
        	}
			// Only the letter view is replaced, so the title and search field stay above it.
			container.removeView(currentView);
			currentView = v;
			container.addView(currentView);	    	    	    		    
    	}
		return container;
	}
	
	
	private View buildLetterView(final int languageId, char[] filteredCharset, int filteredCount) 
	{
		languageCode = languageId;
		// When this returns true, the letters go into a one-per-row ListView; otherwise they go
		// into a grid.
		useLetterGrid = LanguageParametersBase.usesLetterList((char)languageId);
		if(useLetterGrid == true)
		{
        	ArrayList list = new ArrayList();
        	SimpleAdapter mAdapterOfList = new SimpleAdapter(context, list, android.R.layout.simple_list_item_1, new String[]{"NAME"}, new int[]{android.R.id.text1});
	        ListView lv = new ListView(context);
	        String tempStr;
	        for(int ii1 = 0; ii1 < filteredCount; ii1++)
	        {
	        	HashMap map = new HashMap();
	        	tempStr = "" + filteredCharset[ii1];
	        	map.put("NAME", tempStr);
	        	list.add(map);
	        }
	        mAdapterOfList.notifyDataSetChanged();			        
	        // The click listener gets the filtered array, so a row position maps to the character
	        // actually shown.
	        lv.setOnItemClickListener(new LetterListClickListener(this, filteredCharset, languageId));
	        lv.setAdapter(mAdapterOfList);
	        return lv;
		}
		else
		{
			ScrollView sv = new ScrollView(context);
			TableLayout mTable= new TableLayout(context);
			mTable.setPadding(padding, 5, padding, 5);
			
			// Ceiling division: 10 characters in 4 columns give 2 rows, then 3, with the last row
			// holding 2 letters and 2 placeholders.
			rowCount = filteredCount / columnCount;
			if(rowCount * columnCount < filteredCount) rowCount++;
			
			rows = new ArrayList(rowCount);
			int cellNumber;
			for(int ii = 0; ii < rowCount; ii++)
			{
				TableRow row = new TableRow(context);
				TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
				rowParams.weight = 0;
				row.setLayoutParams(rowParams);
				row.setMinimumHeight(rowHeight);
				View[] oneRow = new View[columnCount];
				rows.add(oneRow);
				LetterCell oneCell;
				for(int jj = 0; jj < columnCount; jj++)
				{
					TableRow.LayoutParams colParams = new TableRow.LayoutParams();
					cellNumber = (ii * columnCount + jj);
					if(cellNumber < filteredCount)
					{
						String content = String.valueOf(filteredCharset[cellNumber]);			    
					    oneCell = new LetterCell(this, context, content.charAt(0), languageId, true);
					    oneCell.setText(content);				    				    				    				    
					}
					else
					{
					    // Padding cells are built without a letter and made INVISIBLE rather than
					    // GONE, so they still take space and the columns stay aligned.
					    oneCell = new LetterCell(this, context);				    
					    oneCell.setText("");
					    oneCell.setVisibility(View.INVISIBLE);
					}
					oneRow[jj] = oneCell;
				    colParams.weight = 0;
				    colParams.width = TableRow.LayoutParams.FILL_PARENT;
				    colParams.height = TableRow.LayoutParams.FILL_PARENT;
				    oneCell.setLayoutParams(colParams);
				    oneCell.setGravity(Gravity.CENTER);
				    oneCell.setBackgroundColor(Color.WHITE);
				    // Keeps each column at least as wide as computed in buildView, even when a
				    // cell's text is narrow.
				    oneCell.setMinimumWidth(cellMinWidth);
					row.addView(oneCell);
				}
				mTable.addView(row);
			}
			mTable.setOnTouchListener(touchListener);
			sv.addView(mTable);		
			return sv;
		}
		
	}
	
}
