/*
 * Shows the stored writing variants of one character as a grid of VariantCell views, and saves
 * which variants the user marked. createView sizes the grid from displayMetrics, which must be set
 * first, then adds a title and the grid built from the native trajectories. refreshView swaps the
 * grid for another character in the same container. stopAndSave cancels the refresh timer and
 * closes the dialog if it is showing. It then clears the press state and sends the variant indexes
 * of marked cells to NativeFunctionsHolder.SetVariantsUsage. lock, pressedIndex, pendingIndex and
 * trajectoryView are shared with the cells and VariantsMessageHandler through the static
 * accessors.
 */
package com.cyrilor.PenRSettingsViews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyrilor.PenNative.NativeFunctionsHolder;
import com.cyrilor.PenNative.VariantTrajectoriesContainer;
import com.cyrilor.PenNative.VariantTrajectory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CBVariantsViewHandler
{
    public int padding = 10;
    public int rowCount = 0;
    public int columnCount = 4;
    public int rowHeight = 120;
    public int cellMinWidth = 40;
    public View currentView = null;
    public LinearLayout container = null;
    public int labelResId;
    public int lastIndex;
    public int rowIndex;
    public int cancelResId = android.R.string.cancel;
    /**
     * Holds the language code of the last grid built, and is passed back to native code on save.
     */
    public int selectedIndex = -1;
    public char selectedChar='\0';
    /**
     * -1 means no cell is pressed or pending; stopAndSave resets both to -1.
     */
    public int pressedIndex = -1;
    public int pendingIndex = -1;
    /**
     * VariantsMessageHandler holds this while it advances and redraws trajectoryView.
     */
    public Object lock = new Object();
    public AlertDialog dialog = null;
    public DisplayMetrics displayMetrics;
    public Context context;
    public int baseOffset;
    public int variantCount;
    public int lastWidth;
    /**
     * Two thirds of the screen's shorter side, set by createView. For example, 480 by 800 gives
     * 320.
     */
    public int cellHeight = 40;
    /**
     * Created on first use and then reused for every later grid.
     */
    public Paint strokePaint;
    /**
     * The cell whose trajectory VariantsMessageHandler animates; null stops the animation.
     */
    public VariantCell trajectoryView = null;
    public VariantTrajectoriesContainer trajectories = new VariantTrajectoriesContainer();
    /**
     * One View[] per grid row, placeholders included; stopAndSave walks it to find marked cells.
     */
    public List cellRows;

    public Timer refreshTimer;
    public Handler messageHandler = new VariantsMessageHandler(this);
    public CBVariantsViewHandler(Context contextDerived)
    {
        context = contextDerived;
    }

    public static Object getLock(CBVariantsViewHandler handler)
    {
        return handler.lock;
    }

    public static void setPressedIndex(CBVariantsViewHandler handler, int pressedIndex)
    {
        handler.pressedIndex = pressedIndex;
    }

    public static Handler getMessageHandler(CBVariantsViewHandler handler)
    {
        return handler.messageHandler;
    }

    public static void setPendingIndex(CBVariantsViewHandler handler, int pendingIndex)
    {
        handler.pendingIndex = pendingIndex;
    }

    public static int getPressedIndex(CBVariantsViewHandler handler)
    {
        return handler.pressedIndex;
    }

    public static int getPendingIndex(CBVariantsViewHandler handler)
    {
        return handler.pendingIndex;
    }

    public static Context getContext(CBVariantsViewHandler handler)
    {
        return handler.context;
    }

    public static int getCellHeight(CBVariantsViewHandler handler)
    {
        return handler.cellHeight;
    }

    public static Paint getStrokePaint(CBVariantsViewHandler handler)
    {
        return handler.strokePaint;
    }
 
    
	/**
	 * Records the character and language that stopAndSave later reports. It replaces trajectories
	 * with a fresh container filled by native code, one cell per entry of vtrs.
	 */
	private View buildTrajectoryView(int languageCode, char let)
	{
		selectedChar = let;
		selectedIndex = languageCode;
		if(strokePaint == null)
		{
		    strokePaint = new Paint();
		    strokePaint.setAntiAlias(true);
		    strokePaint.setDither(true);
		    strokePaint.setColor(Color.BLUE);
		    strokePaint.setStyle(Paint.Style.STROKE);
		    strokePaint.setStrokeJoin(Paint.Join.ROUND);
		    strokePaint.setStrokeCap(Paint.Cap.ROUND);
		    strokePaint.setStrokeWidth(6.0f);
		}
		NativeFunctionsHolder.GetVariantsTrajectories(trajectories = new VariantTrajectoriesContainer(), let, languageCode);
		int len = trajectories.vtrs.length;

        ScrollView sv = new ScrollView(context);
        TableLayout mTable = new TableLayout(context);
        mTable.setPadding(padding, 5, padding, 5);
        
        // Ceiling division: for example, 7 variants in 4 columns give 2 rows, with one invisible
        // placeholder.
        rowCount = len / columnCount;
        if(rowCount * columnCount < len) rowCount++;
        
        cellRows = new ArrayList(rowCount);
        for(int ii = 0; ii < rowCount; ii++)
        {
            TableRow row = new TableRow(context);
            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
            rowParams.weight = 1;
            row.setLayoutParams(rowParams);
            row.setMinimumHeight(rowHeight);
            View[] oneRow = new View[columnCount];
            cellRows.add(oneRow);
            VariantCell oneCell;
            for(int jj = 0; jj < columnCount; jj++)
            {
                TableRow.LayoutParams colParams = new TableRow.LayoutParams();
                int cellNumber = (ii * columnCount + jj);
                if(cellNumber < len)
                {
                	VariantTrajectory tr = trajectories.vtrs[cellNumber];
            	    oneCell = new VariantCell(this, context, tr, ii, jj, true);				    				    				    				    
                }
                else
                {
            	    // Placeholder cells get a null trajectory and stay INVISIBLE so the last row
            	    // keeps its column widths.
            	    oneCell = new VariantCell(this, context, null, ii, jj, true);				    				    				    				    
                	oneCell.setVisibility(View.INVISIBLE);
                }
        	    oneRow[jj] = oneCell;
                colParams.weight = 1;
                colParams.width = TableRow.LayoutParams.FILL_PARENT;
                colParams.height = TableRow.LayoutParams.FILL_PARENT;
                oneCell.setLayoutParams(colParams);
                oneCell.setMinimumWidth(cellMinWidth);
                row.addView(oneCell);
            }
            mTable.addView(row);
        }
        mTable.setId(android.R.id.widget_frame);
        sv.addView(mTable);		
		return sv;
	}


	/**
	 * Must run before refreshView, which reuses the container made here. For example, 480 by 800
	 * gives 4 columns with cellMinWidth and rowHeight of 115 and cellHeight of 320. 800 by 480
	 * gives 6 columns of 129 and cellHeight of 320.
	 */
	public final View createView(final int languageCode, char let)
	{
    	int screenWidth = displayMetrics.widthPixels;
    	int screenHeight = displayMetrics.heightPixels;
    	if(screenWidth <= screenHeight)
    	{
	    	columnCount = 4;
	    	// Subtracts two 5-pixel margins and 2 pixels for each of the columnCount+1 gaps, then
	    	// splits the rest evenly.
	    	cellMinWidth = (screenWidth - 5 - 5 - ((columnCount+1) << 1))/(columnCount);
        	cellHeight = screenWidth * 2 / 3;
        	rowHeight = cellMinWidth;
        	
    	}
    	else
    	{
	    	columnCount = 6;
	    	cellMinWidth = (screenWidth - 5 - 5 - ((columnCount+1) << 1))/(columnCount);
        	cellHeight = screenHeight * 2 / 3;
        	rowHeight = cellMinWidth;
    	}
		container = new LinearLayout(context);
	    container.setOrientation(LinearLayout.VERTICAL);

	    
	    TextView text = new TextView(context);			    
		text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		text.setTextSize(18);    				
		text.setText(labelResId);
		container.addView(text);
		currentView = buildTrajectoryView(languageCode, let);
		container.addView(currentView);
		return container;
	}



	public final void stopAndSave()
	{
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
			// The dialog is closed only when a timer exists and the dialog is currently showing.
			if(dialog != null)
			{
				if(dialog.isShowing() == true)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
		}
        pendingIndex = -1;
        pressedIndex = -1;
		// Uses two passes: the first counts marked cells to size the byte array, and the second
		// copies their variant indexes in row-major order.
		if(cellRows != null)
		{
			VariantCell cell;
			int num = 0;
			for(int ii = 0; ii < rowCount; ii++)
			{
				for(int jj = 0; jj < columnCount; jj++)
				{
					cell = (VariantCell)((View[])cellRows.get(ii))[jj];
					// A marked value other than '\0' means the user selected this variant;
					// placeholder cells count too if marked.
					if(cell.marked != '\0')
						num++;
				}
			}
			byte[] indexes = new byte[num];
			int posIndex = 0;
			for(int ii = 0; ii < rowCount; ii++)
			{
				// Stops early once every counted index has been copied.
				if(posIndex >= num)
					break;
				for(int jj = 0; jj < columnCount; jj++)
				{
					if(posIndex >= num)
						break;
					cell = (VariantCell)((View[])cellRows.get(ii))[jj];
					if(cell.marked != '\0')
					{
						indexes[posIndex] = (byte)(cell.variantIndex);						
						posIndex++;
					}
				}
			}
			// Reports the character and language recorded by the last grid build, even when no
			// cell is marked (an empty array).
			NativeFunctionsHolder.SetVariantsUsage(indexes, selectedChar, selectedIndex);			
		}
	}
	
    /**
     * Replaces only the grid below the title in the container built by createView.
     */
    public final View refreshView(int languageCode, char let)
    {          	
		container.removeView(currentView);
		View v = buildTrajectoryView(languageCode, let);
		currentView = v;
		container.addView(currentView);
		selectedChar = let;
		selectedIndex = languageCode;
    	return container;
    }

    
	
}
