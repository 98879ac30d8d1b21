/*
 * Shows the dictionary word list as a picture grid and, when the dictionary's source language
 * differs from DictionaryStore.pictureLanguage, puts a two-button language toggle above it.
 * onCreateView builds that toggle, tags each button with a SearchMode and gives both buttons one
 * shared RadioCheckListener. onQueryChanged saves the trimmed query, recolors the list and shows
 * or hides the toggle. It then either returns to the plain word list or starts a search with the
 * SearchMode read from the checked button's tag. Other classes reach the fragment's inherited
 * fields and methods through the static helpers at the end.
 */
package app.dictionary.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.catalog.AppUtils;
import app.common.util.ResourceUtils;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.dictionary.adapter.AbstractWordListAdapter;
import app.dictionary.adapter.BaseWordListAdapter;
import app.dictionary.adapter.SearchResultsAdapter;
import app.dictionary.adapter.SelectionHelper;
import app.dictionary.ui.WordsFragment;
import app.search.mode.SearchMode;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import org.torrinex.dictionaries.R;

/**
 * Fragment for picture mode that adds a language toggle header
 * (full-width RadioGroup with two radio buttons: dictionary languages).
 */
public class PictureDictionaryFragment extends WordsFragment {

    // Generate unique IDs at runtime to avoid conflicts with resource IDs
    final public static int radioGroupId = ResourceUtils.newViewId();
    /**
     * Starts at 0; the static getSelectedPosition and setSelectedPosition helpers read and write
     * it for a given fragment.
     */
    public int selectedPosition = 0;

    /**
     * Static, so every instance shares it; onCreateView sets it to true each time it runs.
     */
    public static boolean initialized;

    @Override
    public int getLayoutId() {
        return R.layout.words_view_dictionary;
    }

    @Override
    public BaseWordListAdapter createListAdapter(ActionBarActivity activity, Dictionary dictionary) {
        // Builds the plain-list adapter from the dictionary's current list index and word count;
        // onQueryChanged builds the same adapter when the query compares equal to the empty
        // string.
        return new PictureWordListAdapter(this, activity, dictionary, dictionary.getCurrentListIndex(), dictionary.getWordCount(), true);
    }

    @Override
    public void onQueryChanged(CharSequence text, boolean state) {
        // Pending work is cancelled before the activity check, so a fragment without an activity
        // still drops its queued runnable.
        cancelPending();
        if (activity == null) {
            return;
        }

        // The query is trimmed before it is saved, compared and searched, so "  cat " is stored as
        // "cat" and a query of only spaces is handled exactly like an empty one.
        String newText = text.toString().trim();
        DictionaryStore.saveQuery(activity, newText);
        DictionaryStore.clearSearchState(activity);
        final Dictionary dict = activity.dictionaryController.getDictionary();

        if (activity != null) {
            // Determine color based on result status
            boolean hasResults = activity.dictionaryController.getDictionary().compare(newText, "") != 0;
            // A non-zero comparison with the empty string counts as having results: the list
            // container, the grid and its drawing cache turn white and the toggle shows. Otherwise
            // they take word_list_background and the toggle becomes GONE, so it gives up its
            // space.
            int resultColor = hasResults ? Color.WHITE : activity.getResources().getColor(R.color.word_list_background);
            activity.findViewById(R.id.listc).setBackgroundColor(resultColor);
            selectionHelper.view.setBackgroundColor(resultColor);
            selectionHelper.view.setDrawingCacheBackgroundColor(resultColor);

            // Show/hide RadioGroup based on result status
            View radioGroupView = activity.findViewById(radioGroupId);
            // findViewById returns null when no toggle was built, which is the case when both
            // languages match, so the visibility change is skipped.
            if (radioGroupView != null) {
                radioGroupView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
            }
        }

        // A comparison of 0 returns to the plain word list; any other result starts a search.
        int cmp = dict.compare(newText, "");
        if (cmp == 0) {
            // Show the plain word list with the picture adapter
            if (!(selectionHelper.getAdapter() instanceof AbstractWordListAdapter)) {
                // The adapter is replaced only when the current one is not an
                // AbstractWordListAdapter, so an existing list adapter is kept instead of being
                // rebuilt.
                selectionHelper.setAdapter(new PictureWordListAdapter(this, activity, dict, dict.getCurrentListIndex(), dict.getWordCount(), true));
            }
            pendingRunnable = null;
            selectionHelper.view.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            tabScroll.setVisibility(View.GONE);
            updateListVisibility();
        } else {
            // Get RadioGroup and checked RadioButton tag
            SearchMode searchMode = SearchMode.PICTURE_DICTIONARY_FROM;  // Default
            // Without a toggle the mode stays PICTURE_DICTIONARY_FROM; with one, the checked
            // button's tag decides, so checking the second button gives PICTURE_DICTIONARY_TO.
            View radioView = activity.findViewById(radioGroupId);
            if (radioView instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) radioView;
                int checkedId = radioGroup.getCheckedRadioButtonId();

                // Get mode from checked RadioButton tag
                View checkedButton = activity.findViewById(checkedId);
                // The tags are set in onCreateView; a tag that is not a SearchMode leaves the
                // default in place.
                if (checkedButton.getTag() instanceof SearchMode) {
                    searchMode = (SearchMode) checkedButton.getTag();
                }
            }

            // The search uses the trimmed text, not the raw input.
            searchWithCallback(searchMode, newText, null);
        }
    }

    @Override
    public BaseWordListAdapter createWordAdapter(Dictionary dictionary) {
        // Used for search results; it differs from the plain-list adapter in its type and in one
        // extra boolean flag.
        return new PictureSearchAdapter(this, activity, dictionary, dictionary.getCurrentListIndex(), dictionary.getWordCount(), true, true);
    }

    @Override
    public void showListOnly() {
        // Clearing pendingRunnable drops the reference to queued work, and hiding the empty,
        // progress and tab views leaves the grid as the only visible part.
        pendingRunnable = null;
        selectionHelper.view.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        tabScroll.setVisibility(View.GONE);
        updateListVisibility();
    }

    @Override
    public void updateSearchState(String query) {
        // Applies the same color and toggle visibility rule as onQueryChanged without saving the
        // query or searching; here the query is compared as given, not trimmed.
        if (activity != null) {
            boolean hasResults = activity.dictionaryController.getDictionary().compare(query, "") != 0;
            int resultColor = hasResults ? Color.WHITE : activity.getResources().getColor(R.color.word_list_background);
            activity.findViewById(R.id.listc).setBackgroundColor(resultColor);
            selectionHelper.view.setBackgroundColor(resultColor);
            selectionHelper.view.setDrawingCacheBackgroundColor(resultColor);

            // Show/hide RadioGroup based on result status
            View radioGroupView = activity.findViewById(radioGroupId);
            if (radioGroupView != null) {
                radioGroupView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void fillStateRanges(int[][] ranges) {
        // Writes three start/end pairs into rows 0 to 2, so ranges must have at least three rows
        // of two entries each; a null selectionHelper falls through to the second set of values.
        if (selectionHelper != null && selectionHelper.getAdapter() instanceof SearchResultsAdapter) {
            // Search results are shown
            ranges[0][0] = 1; ranges[0][1] = 1;
            ranges[1][0] = 1; ranges[1][1] = 2;
            ranges[2][0] = 2; ranges[2][1] = 3;
        } else {
            // Any other adapter
            ranges[0][0] = 2; ranges[0][1] = 3;
            ranges[1][0] = 3; ranges[1][1] = 4;
            ranges[2][0] = 3; ranges[2][1] = 4;
        }
    }

    @Override
    public SelectionHelper.ItemClickListener createListListener() {
        return new PictureItemClickListener(this);
    }

    @Override
    public SelectionHelper.ScrollListener createScrollListener() {
        return new PictureScrollListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // On tablets a PictureLayoutListener is registered on the container's ViewTreeObserver
        // before super runs, so it is called at the next pre-draw. On other devices only the
        // inherited handling runs.
        if (AppUtils.isTablet) {
            // Wait for the next layout pass before measuring
            ViewTreeObserver vto = selectionHelper.getContainer().getViewTreeObserver();
            vto.addOnPreDrawListener(new PictureLayoutListener(this, vto));
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public View createView(Context context, AttributeSet iSet) {
        // Create base GridView (no wrapper - we handle RadioGroup in onCreateView)
        GridView gridView = new GridView(context, iSet);

        // Configure spacing (7dp)
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        // applyDimension converts 7dp to pixels and the cast truncates. At density 1.5 this gives
        // 10.5, so 10px spacing, 20px padding on the left, top and right, and a fixed 3px at the
        // bottom.
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setPadding(padding * 2, padding * 2, padding * 2, 3);

        // Only the grid is returned; onCreateView later wraps the view returned by super with the
        // toggle header.
        return gridView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the base view first, and it is wrapped only when both it and the activity
        // are non-null.
        View baseView = super.onCreateView(inflater, container, savedInstanceState);

        if (baseView != null && activity != null) {
            // Add the language toggle only when the dictionary language differs from the picture language
            Dictionary currentDict = activity.dictionaryController.getDictionary();
            // The header is built only when the dictionary's source language id differs from the
            // stored picture language id. When the two match, the base view is returned as is.
            int currentLanguage = currentDict.getSourceLanguage().languageId;
            int pictureLanguage = DictionaryStore.pictureLanguage;

            // Wrap base view with LinearLayout if RadioGroup header needed
            if (currentLanguage != pictureLanguage) {

                // A vertical LinearLayout stacks the toggle above the base view and becomes the
                // view this method returns.
                LinearLayout layoutWithBtn = new LinearLayout(activity);
                layoutWithBtn.setOrientation(LinearLayout.VERTICAL);

                String sourceLanguage = Language.fromId(currentLanguage).getName();
                String targetLanguage = Language.fromId(pictureLanguage).getName();

                // RadioGroup with full width layout
                RadioGroup radioGroup = new RadioGroup(activity);
                // The shared static id lets onQueryChanged and updateSearchState find the group
                // through activity.findViewById.
                radioGroup.setId(radioGroupId);
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);
                radioGroup.setBackgroundResource(R.color.word_list_background);

                // Create RadioButtons
                RadioButton[] radioButtons = new RadioButton[2];
                radioButtons[0] = new RadioButton(activity);
                radioButtons[0].setText(
                        ResourceUtils.getStringOrDefault(sourceLanguage, "")
                );
                // The tags are what onQueryChanged reads back: the first button searches with
                // PICTURE_DICTIONARY_FROM and the second with PICTURE_DICTIONARY_TO.
                radioButtons[0].setTag(SearchMode.PICTURE_DICTIONARY_FROM);

                radioButtons[1] = new RadioButton(activity);
                radioButtons[1].setText(
                        ResourceUtils.getStringOrDefault(targetLanguage, "")
                );
                radioButtons[1].setTag(SearchMode.PICTURE_DICTIONARY_TO);

                // Button styles: yellow bottom line when checked, white text when checked or pressed
                Resources resources = activity.getResources();
                DisplayMetrics textMetrics = resources.getDisplayMetrics();
                int unselectedColor = resources.getColor(R.color.word_list_background);  // Background row color

                int selectedColor = Color.rgb(232, 217, 64);  // Yellow for checked state
                int textSelectedColor = Color.rgb(203, 234, 253);  // #CBEAFD - Light blue text for unchecked state

                // Bottom line thickness: 2dp in pixels
                int lineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, textMetrics);

                // Each button gets its own drawables and color list but the same lineThickness. At
                // density 2.0, 2dp is 4px, so the checked line is 4px tall, with 20px of padding
                // above the text and 28px below.
                for (RadioButton radioButton : radioButtons) {
                    // Create StateListDrawable with color states for button background (checked/unchecked)
                    StateListDrawable colorStateDrawable = new StateListDrawable();

                    // Checked state: yellow background
                    colorStateDrawable.addState(
                            new int[]{android.R.attr.state_checked},
                            new ColorDrawable(selectedColor)
                    );

                    // Default (unchecked) state: background row color
                    colorStateDrawable.addState(
                            StateSet.WILD_CARD,
                            new ColorDrawable(unselectedColor)
                    );

                    // Create base background color drawable
                    ColorDrawable baseColorDrawable = new ColorDrawable(unselectedColor);

                    // The base color covers the state layer except for a line at the bottom
                    LayerDrawable background = new LayerDrawable(new Drawable[]{
                            colorStateDrawable,   // Layer 0: Color state (bottom) - full size
                            baseColorDrawable     // Layer 1: Base background color (top) - inset from bottom
                    });

                    // Inset the base layer (layer 1) from the bottom so the state color shows as a line
                    background.setLayerInset(1, 0, 0, 0, lineThickness);  // left, top, right, bottom insets

                    // Upper-case label
                    radioButton.setText(radioButton.getText().toString().toUpperCase());

                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setButtonDrawable(null);  // Remove radio circle
                    // The top layer is inset by lineThickness from the bottom, so the state layer
                    // shows only as a strip of that height. The strip has the checked color when
                    // the button is checked and otherwise matches the top layer, so no line is
                    // seen. The checked state is added before the wildcard because the first
                    // matching state wins, and a wildcard added first would always match.
                    radioButton.setBackgroundDrawable(background);

                    // Set padding for visual spacing around text within the button
                    radioButton.setPadding(0, lineThickness * 5, 0, lineThickness * 7);

                    // Create ColorStateList for text color states
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},           // pressed state
                            new int[]{android.R.attr.state_checked},           // checked state
                            StateSet.WILD_CARD                                  // default (unchecked)
                    };
                    // Rows are matched in order and the first match wins, so pressed is tested
                    // before checked and the wildcard must stay last; a pressed but unchecked
                    // button therefore shows white text.
                    int[] colors = new int[]{
                            Color.WHITE,              // pressed: white text
                            Color.WHITE,              // checked: white text
                            textSelectedColor         // default: light blue text
                    };
                    ColorStateList textColors = new ColorStateList(states, colors);
                    radioButton.setTextColor(textColors);
                }

                // Add buttons with equal weight for full width
                radioGroup.addView(radioButtons[0], new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                // A zero width with weight 1.0 on each button splits the group's width evenly,
                // half for each button.
                radioGroup.addView(radioButtons[1], new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                // The first button is checked before any OnCheckedChangeListener is attached
                // below, so this initial check does not reach RadioCheckListener, and the starting
                // mode matches onQueryChanged's default.
                radioButtons[0].setChecked(true);

                // Add RadioGroup to layout
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutWithBtn.addView(radioGroup, headerParams);

                // Add baseView to layout
                LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                layoutWithBtn.addView(baseView, baseParams);

                baseView = layoutWithBtn;
            }
        }

        // The lookup runs on the final view whether or not it was wrapped; without a header it
        // finds nothing and no listener is attached.
        View radioView = baseView.findViewById(radioGroupId);
        // Set on every call, whether or not a header was built.
        initialized = true;

        if (radioView instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) radioView;

            // Attach the check listener to each radio button
            int buttonCount = radioGroup.getChildCount();
            // One RadioCheckListener instance is shared by both buttons, and only RadioButton
            // children receive it.
            RadioCheckListener listener = new RadioCheckListener(this);
            for (int i = 0; i < buttonCount; i++) {
                View child = radioGroup.getChildAt(i);
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setOnCheckedChangeListener(listener);
                }
            }
        }

        return baseView;
    }



    /**
     * These static helpers pass the given fragment's fields and methods through to callers outside
     * the fragment.
     */
    public static int getSelectedPosition(PictureDictionaryFragment frg) {
        return frg.selectedPosition;
    }

    public static int setSelectedPosition(PictureDictionaryFragment frg, int position) {
        // Returns the value just assigned.
        return frg.selectedPosition = position;
    }

    public static void openWordItem(PictureDictionaryFragment frg, WordItem item) {
        frg.openWordItem(item);
    }

    public static void performSearch(PictureDictionaryFragment frg, CharSequence query) {
        // Runs the same path as a typed query, always with false as the second argument.
        frg.onQueryChanged(query, false);
    }

    public static SelectionHelper getListView(PictureDictionaryFragment frg) {
        return frg.selectionHelper;
    }

    public static EditText getSearchBox(PictureDictionaryFragment frg) { return frg.inputField; }

    public static WordsActivity getWordsActivity(PictureDictionaryFragment frg) { return frg.activity; }
}
