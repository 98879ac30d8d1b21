/*
 * Shows the word list as a ReorderGridLayout inside a ScrollView and reports itself as not
 * filterable. A query change ignores its text and searches for the dictionary word at
 * DictionaryStore.index. saveScrollPosition stores the scroll state that restoreScrollPosition
 * later hands back to the selection helper, and it drops the adapter when the system reports low
 * memory.
 */
package app.dictionary.ui2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.WordListCatalogHelper;
import app.dictionary.DictionaryStore;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.DictionaryItemAdapter;
import app.dictionary.ui.WordsFragment;
import app.selection.NavHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.pons.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.core.Dictionary;

import org.torrinex.dictionaries.R;

/**
 * Word list fragment that shows its entries in a ReorderGridLayout inside a ScrollView.
 */
public class ReorderGridFragment extends WordsFragment {

    /**
     * Written by saveScrollPosition and passed to selectionHelper.restoreState in
     * restoreScrollPosition; it stays null until the first save.
     */
    public Parcelable savedScrollState;

    @Override
    public View createView(Context context, AttributeSet attrs) {
        View view = new ReorderGridLayout(context, attrs);

        ScrollView scroll = new ScrollView(context);

        // The grid and the ScrollView get the same fill color, so any area the grid leaves
        // uncovered looks the same.
        view.setBackgroundResource(R.color.empty_space_fill_color);

        scroll.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scroll.setBackgroundResource(R.color.empty_space_fill_color);

        return scroll;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public BaseWordListAdapter createListAdapter(ActionBarActivity activity, Dictionary dictionary) {
        int type = dictionary.getCurrentListIndex();

        // Uses the fragment's own activity field, not the activity parameter.
        this.activity.applyHierarchyPath(dictionary);

        return new ReorderGridAdapter(this, activity, dictionary, type, dictionary.getWordCount(), false);
    }

    @Override
    public void onQueryChanged(CharSequence query, boolean withVk) {
        cancelPending();
        // The query argument is ignored: the search text is the dictionary word at
        // DictionaryStore.index. Nothing happens when that index is null or no activity is
        // attached.
        Integer currentIndex = DictionaryStore.index;
        if (activity != null && currentIndex != null) {
            String searchRequest = activity.dictionaryController.getDictionary().getWord(currentIndex);
            searchText(searchRequest, true, currentIndex, false);
        }
    }

    @Override
    public void fillStateRanges(int[][] ranges) {
        fillGridStateRanges(ranges);
    }

    /**
     * Static so it can be called without a fragment; it writes fixed pairs into rows 0 to 2, so
     * ranges needs at least three rows of two entries.
     */
    public static void fillGridStateRanges(int[][] ranges) {
        // states[0]
        ranges[0][0] = 4;
        ranges[0][1] = 6;

        // states[1]
        ranges[1][0] = 2;
        ranges[1][1] = 3;

        // states[2]
        ranges[2][0] = 3;
        ranges[2][1] = 4;
    }

    @Override
    public void restoreFocus() {
        if (inputField != null) {
            NavHelper navHelper = activity.getNavHelper();
            // Focus moves to the input field only when there is no navigation helper or it is
            // inactive; suppressFocus is cleared in that case.
            if (navHelper == null || !navHelper.isActive()) {
                inputField.requestFocus();
                if (isFilterable() && !suppressFocus) {
                    handler.postDelayed(focusRunnable, WordsFragment.firstFocusDelay ? 1000 : 500);
                    WordsFragment.firstFocusDelay = false;
                }
                suppressFocus = false;
            }
        }
        if (activity != null) {
            // The search bar is hidden on every call, whatever happened to focus above.
            View searchBar = activity.findViewById(R.id.search_bar);
            if (searchBar != null) {
                searchBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void restoreScrollPosition() {
        restoringScroll = true;
        showSearchHints();
        selectionHelper.restoreState(savedScrollState);
    }

    @Override
    public void saveScrollPosition() {
        restoringScroll = true;
        // restoringScroll is set on both save and restore.
        savedScrollState = selectionHelper.saveState();
        ActivityManager am = (ActivityManager) LaunchApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The adapter is dropped only after the state has been saved, so a later restore depends
        // on savedScrollState alone.
        if (mi.lowMemory) {
            selectionHelper.setAdapter((DictionaryItemAdapter) null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The pre-draw listener is installed before super handles the new configuration.
        WordListCatalogHelper.installPreDrawListener(selectionHelper);
        super.onConfigurationChanged(config);
    }
}
