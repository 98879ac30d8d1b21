/*
 * Turns touches into handwriting strokes and shows them on an Android pane; each stroke is kept
 * twice, as timestamped points and as a Path, and older strokes are drawn fading towards the
 * background. A finished stroke joins the completed and committed lists, or the pending lists
 * while a batch is committed, and then a commit timer is scheduled. recognize() flattens the
 * completed strokes for the native recognizer in NativeFunctionsHolder and posts the text to the
 * handler; onRecognitionMessage hands it to onRecognized and then to refreshState, which moves
 * pending strokes up or clears the pane. Three monitors split the shared state: lockStrokes guards
 * the stroke lists and flags, lockPaths guards the paths onDraw reads, and nativeLock wraps native
 * calls. No touch is taken until the first onDraw has run initPaint, and the empty or constant
 * methods are defaults that subclasses can override.
 */
package com.cyrilor.PenNative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class DrawInputViewBase extends View {
	public recognizeInPositionsResult[] positions = null;

	public RectF bounds = new RectF();
	
	public int selectedIndex = -1;
	public int lastIndex = -1;
	
	public PrefixListManager prefixList = null;
	public String lastResult = "";
	public String pendingText;
    /**
     * Also switched on by checkForceDump in the constructor; gates both copyTouchTimes and
     * dumpPane.
     */
    public boolean dumpEnabled = false;
    public  boolean ready = false;
    	
    public PreviewRecognizeHolder previewHolder = new PreviewRecognizeHolder(this);
        
    //parameters
    public short paneContent = 3;
    public boolean useDict = true, phrasesAsWords = false, useCursive = true, usePrompt = true;
    /**
     * A nonzero value sets use_x_shift in fillParameters and, when paneContent is not 3, turns on
     * the fading colors in strokeColorAt.
     */
    public short xShift = 2;
    public boolean wordAccumulator = false; 
    public boolean useDictFunction = false,noDictFunction = false;
        
    //flags
    public boolean suspended = false;
    public boolean recognizing = false;
    public boolean waitingRecognition = false;
    /**
     * While set, finishStroke parks new strokes in the pending lists, startStroke refuses strokes,
     * and stopIfRecognizing calls crStopRecognition.
     */
    public boolean committed = false;
    public boolean cancelled = false;
    public boolean autoRecognize = false;
    /**
     * Set by startStroke when a refused stroke is still let through; cleared whenever pending
     * strokes are moved up into the completed lists.
     */
    public boolean pendingClear = false; 

    //plot data
    public MegaGraphResult megaGraph = new MegaGraphResult();
        
    public int strokeColor = Color.GREEN;
    public int backgroundColor = 0xaaffffff;
    public int strokeWidth = 11;
    
    public boolean initialized = false;
            
    /**
     * lockPaths is always taken inside lockStrokes where both are held, never the other way round
     * in this class.
     */
    public Object lockStrokes = new Object(), lockPaths = new Object();
    public Object nativeLock = new Object();
    
    public Paint strokePaint;
    
    public Path currentPath;
    public float lastX, lastY;
    
    /**
     * pendingPaths gets the same strokes as pendingStrokes, in the same order, and both are
     * drained together.
     */
    public List<Path> committedPaths, pendingPaths;
    
    public ArrayList<point> currentStroke;
    /**
     * Only nonempty strokes get here, because finishStroke returns at once on an empty stroke, so
     * recognize can read get(0) safely.
     */
    public ArrayList<ArrayList<point>> completedStrokes, pendingStrokes;

    public Timer commitTimer = null, recognitionTimer = null, extraTimer = null;

    /**
     * time stays mutable so that finishStroke can restamp the last point with the lift time.
     */
    static class point { final float x, y; long time;
    	public point(float x, float y, long time) {
    		this.x = x; this.y = y; this.time = time;
    	}
    }
    
    /**
     * touchTimes holds the last array given to crAddStroke; touchTimesCopy is its deep copy, kept
     * for dumpPane.
     */
    public long[][] touchTimes = null, touchTimesCopy = null;
    
    public float pathLength;
    
    public int timeoutMs = 6000;
    
    /**
     * Stamped with elapsedRealtime each time a commit or auto-recognition timer is scheduled.
     */
    public long lastRecognizeTime = 0;
        
    public static Context getContextOf(DrawInputViewBase result) {
		return result.context;
	}

	public static void setTouchTimes(DrawInputViewBase result,
			long[][] touchTimes) {
		result.touchTimes = touchTimes;
	}

	/**
	 * Builds day.month.year_<base>_pane_dump plus an optional number and ".swr" inside PenReader
	 * on external storage, picking one above the highest number already used that day.
	 */
	public static String dumpFileName(String base) {
		String dumpDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PenReader";
		File dumpDirFile = new File(dumpDir);
		if (!dumpDirFile.exists()) dumpDirFile.mkdirs();
		Calendar c = Calendar.getInstance();
		String base_name = c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR) + "_" + base + "_pane_dump";
		
		String separator = "";
		File[] files = dumpDirFile.listFiles();
		if (files != null) {
			int file_count = -1;
			for (File f : files) {
				if (!f.getName().endsWith(".swr")) continue;
				if (!f.getName().startsWith(base_name)) continue;
				// base_name plus ".swr" is exactly four characters longer, so this is the
				// unnumbered file, which counts as number 0.
				if (f.getName().length() == (base_name.length() + 4)) {
					if (file_count < 0) file_count = 0;
				}
				else {
					// Strips the prefix and the ".swr" suffix, leaving only the number.
					String indexString = f.getName().substring(base_name.length());
					indexString = indexString.substring(0, indexString.length() - 4);
					int index = Integer.valueOf(indexString);
					if (index > file_count) file_count = index;
				}
			}
	        // With no matching file, file_count stays -1, the index is 0 and no number is added;
	        // with X.swr and X2.swr present, file_count is 2 and the new name is X3.swr.
	        int index = file_count + 1;
			if (index > 0) separator = "" + index;
		}

        String filename = base_name + separator + ".swr";
		return dumpDir + "/" + filename;
	}

	public String getDefaultDumpName() {
		return dumpFileName("En");
	}

	public static Object getNativeLockOf(DrawInputViewBase result) {
		return result.nativeLock;
	}

	public static long[][] getTouchTimesOf(DrawInputViewBase result) {
		return result.touchTimes;
	}

	public static String getLastResultOf(DrawInputViewBase result) {
		return result.lastResult;
	}

	public static int getSelectedIndexOf(DrawInputViewBase result) {
		return result.selectedIndex;
	}

	public static int getLastIndexOf(DrawInputViewBase result) {
		return result.lastIndex;
	}

	// keeps a copy of the touch times for a later pane dump
	public static void copyTouchTimes(DrawInputViewBase result) {
		// With dumping off, any earlier copy is left as it was.
		if (result.dumpEnabled) {
			long[][] touchTimes = result.touchTimes;
			// The copy is deep, so later changes to touchTimes do not reach a dump that is still
			// waiting.
			if (touchTimes != null && touchTimes.length != 0) {
				int length = touchTimes.length;
				result.touchTimesCopy = new long[length][];
				for (int i = 0; i < length; i++) {
					long[] times = result.touchTimes[i];
					result.touchTimesCopy[i] = new long[times.length];
					for (int j = 0; j < times.length; j++) result.touchTimesCopy[i][j] = times[j];
				}
				return;
			}
			result.touchTimesCopy = null;
		}
	}

	public static MegaGraphResult getMegaGraphOf(DrawInputViewBase result) {
		return result.megaGraph;
	}

	public static recognizeInPositionsResult[] getPositionsOf(DrawInputViewBase result) {
		return null;
	}

	public static List<Path> getCommittedPathsOf(DrawInputViewBase result) {
		return result.committedPaths;
	}

	public static List<Path> getPendingPathsOf(DrawInputViewBase result) {
		return result.pendingPaths;
	}

	/**
	 * Pixels a finger must move on either axis before a new point is recorded; also the length of
	 * the dot drawn for a tap.
	 */
	private final static float TOUCH_TOLERANCE = 4;
    
    public Context context = null;
	public boolean skipNextLine = false;
	public Handler handler = new ToastHandler(this);
    
    public void onFirstTouch() {}

	/**
	 * Ends the current stroke: it closes the Path, stamps the lift time and files the stroke in
	 * the completed or pending lists, then restarts the commit timer when no batch is committed;
	 * every path returns true.
	 */
	private boolean finishStroke(MotionEvent event, boolean secondStage) {
		if (currentStroke.size() == 0) return true;
		// A stroke that is ignored or discarded is never filed, so recognize never sees it.
		if (shouldIgnore(event) || shouldDiscardStroke()) {
			previewHolder.clearStrokes();
			return true;
		}
		
		float newX =  lastX;
    	float newY = lastY;
		
    	// Draws the tail from the last control point to the last recorded position, which the
    	// midpoint quadTo calls never reach.
    	currentPath.lineTo(newX, newY);
	    
    	// skipNextLine is still false only when no move passed the tolerance, so a tap gets a
    	// short diagonal; at x = 100 it runs to 104, but on a pane 102 wide it runs back to 96.
    	if (!skipNextLine) {
    	    newX += TOUCH_TOLERANCE;
	    	newY += TOUCH_TOLERANCE;
    	    if (newX >= getWidth()) newX = lastX - TOUCH_TOLERANCE;
    	    if (newY >= getHeight()) newY = lastY - TOUCH_TOLERANCE;
    	    
    	    currentPath.lineTo(newX, newY);
    	}
    	
    	skipNextLine = false;
    	
	    strokePaint.setColor(strokeColor);
	    
	    // The finished path now lives in one of the path lists, so it must not also be drawn as
	    // the live path.
	    drawPath = null;

    	// recognize takes this time as the stroke's end time.
    	currentStroke.get(currentStroke.size()-1).time = SystemClock.elapsedRealtime();
	    previewHolder.addStroke(currentStroke);
	    		    
	    boolean already_committed = false;
	    
	    synchronized (lockStrokes) {
    	    // Pending strokes are moved first, so they keep their place in order ahead of the
    	    // current stroke.
    	    if (!committed) {
    	    	int pendingSz = pendingStrokes.size();
    		    for (int i = 0; i < pendingSz; i++) completedStrokes.add(pendingStrokes.get(i));
    		    if (!secondStage) completedStrokes.add(currentStroke);
    	    	pendingClear = false;
    		    pendingStrokes.clear();
    		    
    		    synchronized (lockPaths) {
    			    for (int i = 0; i < pendingSz; i++) committedPaths.add(pendingPaths.get(i));
    		    	pendingPaths.clear();
    		    	
    	    		if (!secondStage) committedPaths.add(currentPath);
    		    }
    	    }
    	    else {
    	    	// A batch is already with the recognizer, so the stroke waits in pending until
    	    	// refreshState moves it up, and no new commit timer is started.
    	    	already_committed = true;
    	    	if (!secondStage) pendingStrokes.add(currentStroke);
    	    	
    	    	synchronized (lockPaths) {
		    		if (!secondStage) pendingPaths.add(currentPath);
    	    	}

    	        waitingRecognition = false;
    	    }
	    }

	    if (already_committed) {
    	    waitingRecognition = false;
	    	return true;
	    }
	    
    	// Each finished stroke restarts the wait, so a batch is committed only after a pause in
    	// writing.
    	if (commitTimer != null) commitTimer.cancel();
    	
        commitTimer = new Timer(true);
    	
        synchronized (lockStrokes) {
        	lastRecognizeTime = SystemClock.elapsedRealtime();
    	    try {
        		// When paneContent is 3 the task starts at once; otherwise it waits delayMs,
        		// except in the second stage. A timer that was already cancelled makes schedule
        		// throw, and that is swallowed.
        		if (paneContent != 3) {
       				commitTimer.schedule(new UpdateTimeTask(this), secondStage ? 0 : delayMs, 1000);
       			}
       			else commitTimer.schedule(new UpdateTimeTask(this), 0, 1000);
       		}
    	    catch (IllegalArgumentException e) {}
    	    catch (IllegalStateException e) {}

    	    waitingRecognition = false;
    	    
    	    return true;
        } 
	}
	
	public int initialDelay = 1000;
	public int delayMs = 300;

	/**
	 * Runs after each recognition: it frees the committed batch, then either commits the pending
	 * strokes at once, marks a cleared pane as waiting, clears the whole pane, or, when nothing
	 * was committed, schedules auto-recognition or clears the pane.
	 */
	public static void refreshState(DrawInputViewBase mDrawView) {
        boolean commit = false;
        
        synchronized (mDrawView.lockStrokes) {
            mDrawView.waitingRecognition = false;
        	mDrawView.committed = false;
        	
            // Only the point lists are cleared here; committedPaths stay on screen.
            if (mDrawView.completedStrokes != null) mDrawView.completedStrokes.clear();
            
            //check auto stop count
            mDrawView.checkAutoStop();
            
            int pendingSz = mDrawView.pendingStrokes.size();
    	    // Strokes written during the last recognition form the next batch right away, with
    	    // committed set again so that newer strokes keep waiting.
    	    if (mDrawView.paneContent == 3 && pendingSz > 0) {
   	    		if (mDrawView.recognitionTimer != null) mDrawView.recognitionTimer.cancel();
	                        
        	    if (mDrawView.commitTimer != null) mDrawView.commitTimer.cancel();
        	    mDrawView.commitTimer = new Timer(true);
        	    mDrawView.commitTimer.schedule(new UpdateTimeTask(mDrawView), 0, 1000);
        	    
        	    for (int i = 0; i < pendingSz; i++) mDrawView.completedStrokes.add(mDrawView.pendingStrokes.get(i));
        	    
        	    synchronized (mDrawView.lockPaths) {
                    for (int i = 0; i < pendingSz; i++) mDrawView.committedPaths.add(mDrawView.pendingPaths.get(i));
                    mDrawView.pendingPaths.clear();
                }

        	    mDrawView.pendingClear = false;
                mDrawView.pendingStrokes.clear();
        	        
        	    mDrawView.committed = true;
        	    
        	    commit = true;
    	    }
        	else if (mDrawView.paneContent == 3 && mDrawView.pendingClear && pendingSz == 0) {
                mDrawView.waitingRecognition = true;
                
                commit = true;
        	}
    	    
    	    // When paneContent is not 3, a pane with no prompt, or a pane whose content is 0, or
    	    // one that has a word accumulator is wiped after each result.
    	    if ((!mDrawView.hasPrompt() || mDrawView.paneContent == 0 || mDrawView.wordAccumulator) && mDrawView.paneContent != 3)  {
    	    	mDrawView.clearAll();
    	            	        
    	    	commit = true;
    		}
		}
        
        if (!commit) { 
        	if (mDrawView.paneContent == 3 && mDrawView.autoRecognize) {
	    		synchronized (mDrawView.lockStrokes) {
	                // Returns without scheduling when a batch or a pending clear is already under
	                // way.
	                if (mDrawView.waitingRecognition || mDrawView.committed) return;
	        		
	        		if (mDrawView.recognitionTimer != null) mDrawView.recognitionTimer.cancel();
	        		mDrawView.recognitionTimer = new Timer(true);
	        		
	        		mDrawView.lastRecognizeTime = SystemClock.elapsedRealtime();
	        			        		
	    	        try {
	    				mDrawView.recognitionTimer.schedule(new RecognizeTimerTask(mDrawView), mDrawView.initialDelay, 1000);
	    			} 
	    	        catch (IllegalArgumentException e) {}
	    	        catch (IllegalStateException e) {}
	        	}
	    	}
	        else if (mDrawView.paneContent == 3) {
	        	mDrawView.clearPane();
	        	mDrawView.invalidate();
	        }
        }
	}
			
	public DrawInputViewBase(Context context, AttributeSet attrs) {
		super(context, null);
		
		this.context = context;
		
        checkForceDump();
	}
	
	/**
	 * The |= can only turn dumping on, never off.
	 */
	private void checkForceDump() {
		String check = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PenReader/force_dump";
		File checkFile = new File(check);
		dumpEnabled |= checkFile.exists();
	}

	public final PrefixListManager getPrefixList() {
		return prefixList;
	}
	
	public final void setPreviewStrokeWidth(int width) {
		previewHolder.strokeWidth = width;
	}
	
	public final View getPreviewView() {
		return previewHolder.previewView;
	}
	
	public final void setEnabledPreview(boolean value) {
		previewHolder.setEnabled(value);
	}
    
	public final void setPreviewUseOffset(boolean value) {
		previewHolder.internal = value;
	}
	
	public float getPreviewMargin() {
		return 0;
	}
    
	public void onReset() {
	}
    
	public boolean shouldDiscardStroke() {
		return false;
	}
	
	/**
	 * lockStrokes, taken by stopIfRecognizing, is released before nativeLock is taken, so the two
	 * are never held together here. Returns the native clear result and forgets the last touch
	 * times.
	 */
	private int clearNativePane() {
		boolean recognized = stopIfRecognizing();
        
        synchronized (nativeLock) {
        	// Only a batch that was still committed has its accumulation reverted, whatever
        	// wordAccumulator holds.
        	if (recognized) NativeFunctionsHolder.crMakeRevertAccumulation();
        	
        	int result = NativeFunctionsHolder.crClearPane((short) 0);
        	
        	touchTimes = null;

        	return result;
        }
	}
    
	public void onDumpRenamed(String filepath) {
	  	
    }
    
    public Path drawPath;
    
	public void initPaint() {
		strokePaint = new Paint();
    	strokePaint.setAntiAlias(true);
    	strokePaint.setDither(true);
    	strokePaint.setColor(strokeColor);
    	strokePaint.setStyle(Paint.Style.STROKE);
    	strokePaint.setStrokeJoin(Paint.Join.ROUND);
    	strokePaint.setStrokeCap(Paint.Cap.ROUND);
    	strokePaint.setStrokeWidth(strokeWidth);
        		
        // drawPath and currentPath start out as the same object; finishStroke later sets drawPath
        // to null once the path is filed.
        drawPath = currentPath = new Path();

        committedPaths = new LinkedList<Path>();
        pendingPaths = new LinkedList<Path>();
        
    	currentStroke = new ArrayList<point>();
    	completedStrokes = new ArrayList<ArrayList<point>>();
    	pendingStrokes = new ArrayList<ArrayList<point>>();
  }
	
    @Override
    public void onDraw (Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// Lazy setup on the first draw; onTouchEvent refuses all input until this has happened.
    	if (!initialized) {
            initPaint();
            
            initialized = true;
    	}
    
    	canvas.drawColor(backgroundColor);
        
        strokePaint.setStrokeWidth(strokeWidth);
        
        synchronized (lockPaths) {
        	// The +1 counts the live stroke as the newest, so the newest filed stroke sits one
        	// step back in the fade.
        	int strokesCount = (committedPaths != null ? committedPaths.size() : 0) + (pendingPaths != null ? pendingPaths.size() : 0);
        	
	        if (committedPaths != null) {
	        	for (int i = 0; i < committedPaths.size(); i++) {
	        		strokePaint.setColor(strokeColorAt(i, strokesCount + 1));
	        		canvas.drawPath(committedPaths.get(i), strokePaint);
	        	}
	        }
	        if (pendingPaths != null) {
	        	for (int i = 0; i < pendingPaths.size(); i++) {
	        		strokePaint.setColor(strokeColorAt(i + (committedPaths != null ? committedPaths.size() : 0), strokesCount + 1));
	        		canvas.drawPath(pendingPaths.get(i), strokePaint);
	        	}
	        }
	        
	        // Index -1 gives the live stroke the full strokeColor.
	        strokePaint.setColor(strokeColorAt(-1, strokesCount + 1));
	        if (drawPath != null) canvas.drawPath(drawPath, strokePaint);
        }
	}

    public boolean shouldIgnore(MotionEvent event) {
    	return false;   
    }
    
	public float touchDownX = 0, touchDownY = 0;
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false before setup means the view gets no more events of that gesture.
		if (!initialized) return false;
		
		float x = event.getX();
		float y = event.getY();
		
		// Only y is clamped to the pane; x is taken as the event gives it.
		if (y > getHeight()) y = getHeight();
		if (y < 0) y = 0;
		
		boolean consumed = true;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				consumed = startStroke(x, y);
		        touchDownX = x;
		        touchDownY = y;
		        break;
		        
		       	case MotionEvent.ACTION_MOVE:    
		       		boolean moved = false;
		       		boolean recognize = false;
		       		
		       		if (x != touchDownX || y != touchDownY) {
		       			float diffX = Math.abs(x - touchDownX);
		       			float diffY = Math.abs(y - touchDownY);
		       			
		       			// Approximates the distance from the last redraw point; for offsets 6 and
		       			// 8 it is (6 + 8 + 8) / 2 = 11, enough to trigger a redraw.
		       			float l = (diffX + diffY + (diffX > diffY ? diffX : diffY)) / 2;
		       			
		       			if (l >= 10) recognize = true;
		       			
		       			moved = true;
		       		}
		       		
		            if (moved) {   
		            	float dx = Math.abs(x - lastX);
		            	float dy = Math.abs(y - lastY);
		            	
		            	pathLength += (dx + dy + Math.max(dx, dy)) / 2; 
		            	
		                // Smaller jitter is counted in pathLength but adds neither a point nor a
		                // curve.
		                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		                	// Curves through the previous point to the midpoint, which smooths the
		                	// line; finishStroke draws the last half-segment.
		                	currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		                	lastX = x;
		                	lastY = y;
		                	
		                	// Marks the stroke as having moved, so finishStroke adds no tap dot.
		                	skipNextLine = true;
		                	
		                	currentStroke.add(new point(x, y, SystemClock.elapsedRealtime()));
		                }
		                
		                if (recognize) {   
			                invalidate();
			                touchDownX = x;
	        		        touchDownY = y;
		                }
		            }	           	
		            
		            // Moves return here, skipping the invalidate below; they redraw only through
		            // the call above, about every 10 pixels.
		            return consumed;
		            
		       	case MotionEvent.ACTION_CANCEL:
		       	case MotionEvent.ACTION_UP:
		       		// A cancelled gesture is finished like a lift, so its stroke is kept.
		       		finishStroke(event, false);
		       		break;
		       	default:
		       		// Other actions, such as extra pointers, neither end the stroke nor redraw.
		       		return consumed;
		}
		
		invalidate();
		
		return consumed;
	}
    
	// a mostly horizontal, left-to-right stroke over an empty pane
    public final boolean isSwipe(boolean secondStage) {
    	// Needs an empty pane with no clear or auto-recognition pending, and a nonempty
    	// currentStroke.
    	if (secondStage || autoRecognize || pendingClear || (completedStrokes != null && completedStrokes.size() > 0)) return false;
    	
    	int xSize = currentStroke.size(); 
    	float min_x = currentStroke.get(0).x, min_y = currentStroke.get(0).y, max_x = currentStroke.get(0).x, max_y = currentStroke.get(0).y;
    	float total_u = 0, u = currentStroke.get(0).x;
    	for (int i = 1; i < xSize; i++) {
    		float x = currentStroke.get(i).x, y = currentStroke.get(i).y;

    		// Only rightward steps add to total_u, so the test below passes when rightward travel
    		// is at most a tenth of the width, a mostly right-to-left stroke.
    		if (x > u) total_u += x - u;
    		u = x;
    		
    		if (x < min_x) min_x = x;
    		if (x > max_x) max_x = x;
    		if (y < min_y) min_y = y;
    		if (y > max_y) max_y = y;
    	}
    	    	
    	// Points at x 200, 150, 155, 50 within 20 pixels of height: total_u is 5, the width is
    	// 150, 5 <= 15 and 150 > 80 and > 40, so it passes.
    	return total_u <= (max_x - min_x)/10 && xSize > 1 && (max_x - min_x) > 4 * (max_y - min_y) && (max_x - min_x) > 40;
    }
    
    public void onStrokeFinished() {
    	
    }
   
	/**
	 * Begins a stroke at the touch-down point unless the view refuses it; false makes onTouchEvent
	 * decline the gesture.
	 */
	public boolean startStroke(float x, float y) {
		boolean refused = false;
        
        synchronized (lockStrokes) {
        	if (!committed && !cancelled) {
            	waitingRecognition = true;
        	}
        	else refused = true;
        }      
        
        if (refused) {
        	// While paneContent is 3 and fewer than three strokes are waiting, a refused stroke is
        	// still let through and marks a pending clear.
        	if (pendingStrokes.size() < 3 && paneContent == 3) {
        		pendingClear = true;
        	}
        	else {
        		waitingRecognition = false;
        		pendingClear = false;
        		return false;
        	}
        }
	    
		// A committed batch's timer is left running; any other timer is stopped so it cannot fire
		// in the middle of a stroke.
		if (commitTimer != null && !committed) commitTimer.cancel();
	    
		pathLength = 0;
		
	    drawPath = currentPath = new Path();
	    currentPath.moveTo(x, y);	        
	    
	    lastX = x;
	    lastY = y;
	    
		// A fresh list each time, since the previous one may still be referenced from the
		// completed or pending lists.
		currentStroke = new ArrayList<point>(256);
		
		currentStroke.add(new point(x, y, SystemClock.elapsedRealtime()));
		
		return true;
	}
	
	public final void resetFlags() {
		waitingRecognition = false;
	    committed = false;
	    pendingClear = false;
	    cancelled = false;
	    autoRecognize = false;
	    recognizing = false;
	}
	
	public final void clearPending() {
		if (pendingStrokes != null) pendingStrokes.clear();
	    if (pendingPaths != null) pendingPaths.clear();
	}
    
	//for simple clear
	public final void clearPane() {
		// Pending strokes and paths are left untouched; clearPending empties them.
		if (completedStrokes != null) completedStrokes.clear();
		synchronized (lockPaths) {
			if (committedPaths != null) committedPaths.clear();
		}
		
		clearNativePane();
		previewHolder.clearStrokes();
	}
	
	public final void clearAll() {
	    // Stops any further scheduled runs of both timers before the pane is wiped.
	    if (commitTimer != null) commitTimer.cancel();
		if (recognitionTimer != null) recognitionTimer.cancel();
    
		clearPane();
		
		invalidate();
	}
	
	// older strokes fade towards the background color
	private int strokeColorAt(int index, int size) {
		// Returns the plain stroke color when paneContent is 0, for the live stroke, and when
		// paneContent is not 3 and xShift is 0.
		if (paneContent == 0 || index == -1 || (paneContent != 3 && !useXShift())) return strokeColor;
		
		// 0 is the newest; from onDraw the newest filed stroke gets 1 (alpha 0xaa), and the fourth
		// back or older gets 0x22.
		int relativeIndex = size - index - 1;
		
		int alphaInt = relativeIndex == 0 ? 0xdd : relativeIndex == 1 ? 0xaa : relativeIndex == 2 ? 0x77 : relativeIndex == 3 ? 0x44 : 0x22;
		
		int defRed = (strokeColor & 0xff0000) / 0x10000;
		int defGreen = (strokeColor & 0x00ff00) / 0x100;
		int defBlue = strokeColor & 0x0000ff;
		
		int backRed = (backgroundColor & 0xff0000) / 0x10000;
		int backGreen = (backgroundColor & 0x00ff00) / 0x100;
		int backBlue = backgroundColor & 0x0000ff;
		
		// Blends each channel as (a * stroke + (255 - a) * background) / 255 at full opacity;
		// green over 0xaaffffff with a = 0xaa gives red and blue (85 * 255) / 255 = 85, that is
		// 0xff55ff55.
		return 0xff000000 + ((alphaInt * defRed + (255 - alphaInt) * backRed)/255 * 0x10000) + ((alphaInt * defGreen + (255 - alphaInt) * backGreen)/255 * 0x100) + (alphaInt * defBlue + (255 - alphaInt) * backBlue)/255;
	}
	
	public final MegaGraphResult getMegaGraph() {
        return megaGraph;
	}

	public final void fillParameters(RecognizeParameters params) {
        // Sets only the fields whose condition holds; the others stay as the params object holds
        // them. With the defaults, paneContent 3 gets use_dict 1, use_prompt 3 and use_x_shift 2,
        // but no use_cursive, which needs content 1 or 2.
        short pane_content = paneContent;

		boolean use_prompt = usePrompt;
		
		// A pane content of 0 never uses the prompt, though the word accumulator can still set
		// use_prompt.
		if (pane_content == 0) use_prompt = false;
		
		params.pane_content = pane_content;         
		
		if (useDict || useCursive) params.use_dict = 1;
		if (useCursive && (pane_content == 2  || pane_content == 1)) params.use_cursive = 1;
		if ((use_prompt || wordAccumulator) && (useDict || useCursive)) params.use_prompt = 3;
		if (useXShift()) params.use_x_shift = xShift;
		if (wordAccumulator) params.use_word_accumulator = 1;
		if (useDictFunction && !noDictFunction) params.use_dict_function = 1;
		
		if (keepBestAccumulated()) params.keep_best_accumulated = 1;
        if (recognizePhrasesAsWords()) params.recognize_phrases_as_words = 1;
	}
	
    public boolean keepBestAccumulated() {
    	return false;
    }
    
    public boolean recognizePhrasesAsWords() {
    	return false;
    }
    
    public void checkAutoStop() {
    }
    
    public void onCommit() {
    }
    
    public final int getSelectedIndex() {
    	return selectedIndex;
    }
    
    public final int getLastIndex() {
    	return lastIndex;
    }
    
    public final recognizeInPositionsResult[] getLastPositions() {
    	return null;
    }
    
    public final void dumpPane() {    	
    	if (!dumpEnabled) return;
    		
        String filepath = getDefaultDumpName();
    
    	// Dumps the copy taken at the last recognition, not the live touchTimes.
    	if (touchTimesCopy != null && touchTimesCopy.length > 0) {
    		try {
    			NativeFunctionsHolder.crDumpPane(touchTimesCopy, filepath);
    			
				onDumpRenamed(filepath);
				
	        	Toast.makeText(context, "!!!Warning pane dump renamed, filepath is: " + filepath, Toast.LENGTH_LONG).show();

    		}
    		catch (UnsatisfiedLinkError e) {}
    	}
    		    	
    	// Cleared in every case, so each recognition is dumped at most once.
    	touchTimesCopy = null;
	}
    
    public final boolean useXShift() {
    	return xShift != 0;
    }

	public final boolean hasWordAccumulator() {
		return wordAccumulator;
	}

	public final boolean hasPendingResult() {
		return false;
	}
    
	public final boolean hasPrompt() {
		return usePrompt || wordAccumulator;
	}
	
	public final boolean stopIfRecognizing() {
		boolean result = false;
		
		synchronized (lockStrokes) {
			// Reports whether a batch was committed; the preview is stopped in either case.
			if (committed) {
	            NativeFunctionsHolder.crStopRecognition((short) 0);
	   			result = true;
	   		}
		}
		
		previewHolder.stopRecognition();
		
		return result;
	}
	
	public final char[] getBestSuffix() {
		boolean recognized = stopIfRecognizing();
		
    	synchronized (nativeLock) {
    		// Stopping a committed batch with an accumulator reverts its accumulation before the
    		// word is changed; the three methods below follow the same order.
    		if (recognized && wordAccumulator) NativeFunctionsHolder.crMakeRevertAccumulation();
    		
    		char[] bestSuffix = NativeFunctionsHolder.crGetBestSuffix();
    		
    		return bestSuffix;
    	}
	}
	
	public final int setPrefixWord(char[] buffer, short mergeMode, short spaceRestrictionsLevel) {
    	boolean recognized = stopIfRecognizing();
		
		synchronized (nativeLock) {
    		if (recognized && wordAccumulator) NativeFunctionsHolder.crMakeRevertAccumulation();
    		
			return NativeFunctionsHolder.crSetPrefixWord(buffer, mergeMode, spaceRestrictionsLevel, (short) 1);
		}
	}
	
	public final int setSuffixWord(char[] buffer) {
		boolean recognized = stopIfRecognizing();
    	
        synchronized (nativeLock) {
    		if (recognized && wordAccumulator) NativeFunctionsHolder.crMakeRevertAccumulation();
    		
    		return NativeFunctionsHolder.crSetSuffixWord(buffer);
    	}
	}

	public final int addSymbol(char ch) {
		boolean recognized = stopIfRecognizing();	        
        
        synchronized (nativeLock) {
        	if (recognized && wordAccumulator) NativeFunctionsHolder.crMakeRevertAccumulation();
        	
        	// keepBestAccumulated is passed to the native call as 1 or 0.
        	int result = NativeFunctionsHolder.crAddLastSymbolToWordBegs(ch, keepBestAccumulated() ? (short) 1 : (short) 0);
        	
        	return result;
        }
	}
	// The limit of the charsets handed to the recognizer with a language.
	public int charSetLimit = 1000;
	public Timer quickCoreTimer = null;
	// What crRecognize gets beside the strokes: no extra data, the plain mode, no flags.
	public Object recognizeData = null;

	public int getRecognizeMode() {
		return 0;
	}

	public int getRecognizeFlags() {
		return 0;
	}

	/**
	 * These sizes go to crAddStroke with every batch.
	 */
	public int getPaneWidth() {
		return getWidth();
	}

	public int getPaneHeight() {
		return getHeight();
	}

	public void preparePreview() {
	}

	public float getPreviewOffsetX() {
		return 0;
	}

	public void onPreviewDrawn() {
	}

	// The text of a recognition, on the UI thread.
	public void onRecognized(String text) {
	}

	/**
	 * Runs on a timer's thread: hands the committed strokes to the recognizer and posts its text
	 * to the UI thread (message 1111), where onRecognitionMessage takes it.
	 */
	public void recognize() {
		long[][] strokes;
		synchronized (lockStrokes) {
			// Snapshots the strokes under lockStrokes, so the native call works on its own arrays
			// while new touches arrive.
			strokes = new long[completedStrokes.size()][];
			for (int j = 0; j < strokes.length; j++) {
				ArrayList<point> stroke = completedStrokes.get(j);
				int count = stroke.size();
				// Each stroke becomes x0, y0, x1, y1, ... then its first and last times; three
				// points give 8 longs, times at indexes 6 and 7. The casts drop fractions, so 12.7
				// becomes 12.
				strokes[j] = new long[count * 2 + 2];
				for (int k = 0; k < count; k++) {
					strokes[j][k * 2] = (long) stroke.get(k).x;
					strokes[j][k * 2 + 1] = (long) stroke.get(k).y;
				}
				strokes[j][count * 2] = stroke.get(0).time;
				strokes[j][count * 2 + 1] = stroke.get(count - 1).time;
			}
		}
		RecognizeParameters params = new RecognizeParameters();
		fillParameters(params);
		char[] text = new char[256];
		synchronized (nativeLock) {
			// recognizing is true only while the native calls hold nativeLock.
			recognizing = true;
			setTouchTimes(this, strokes);
			// The dump copy is taken before crAddStroke, from the same array that is sent.
			copyTouchTimes(this);
			NativeFunctionsHolder.crAddStroke(strokes, strokes.length, getPaneWidth(), getPaneHeight(), params.pane_content, (short) 0);
			NativeFunctionsHolder.crRecognize(text, megaGraph, recognizeData, getRecognizeMode(), getRecognizeFlags(), params, (short) 0);
			recognizing = false;
		}
		// The recognizer writes zero-terminated text into the 256-char buffer; the scan finds its
		// length.
		int length = 0;
		while (text[length] != 0) length++;
		// pendingText carries the text to the UI thread, where onRecognitionMessage takes and
		// clears it.
		pendingText = new String(text, 0, length);
		handler.sendEmptyMessage(1111);
	}

	/**
	 * On the UI thread after a recognition: its text goes to onRecognized, then the pane follows
	 * the round (refreshState).
	 */
	public static void onRecognitionMessage(DrawInputViewBase view) {
		String text = view.pendingText;
		// Cleared at once so a second message cannot deliver the same text twice.
		view.pendingText = null;
		if (text != null) {
			view.lastResult = text;
			view.onRecognized(text);
		}
		// Runs even without text, so the flags and stroke lists are always reset after a round.
		refreshState(view);
		view.invalidate();
	}
}
