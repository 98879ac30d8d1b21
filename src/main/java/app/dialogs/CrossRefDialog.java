/*
 * Dialog that lists a range of dictionary word items as an expandable list and passes the one the
 * user picks to a WordItemListener before dismissing. The constructor requires all words to be in
 * one list and shows itemCount consecutive entries starting at the smallest index. For words with
 * indexes 12, 10 and 11 it shows 10 to 12. It builds a CrossRefAdapter, preloads every group and
 * child into it and expands each group that has sub-items. Tapping a leaf group or any child
 * selects that item, and tapping the border view dismisses the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class CrossRefDialog extends Dialog {
    public final Dictionary dictionary;
    public final CrossRefDialog.WordItemListener listener;
    /**
     * Number of groups shown, equal to the number of words passed in.
     */
    public int itemCount;
    public List<Integer> hierarchy;
    public int listId;
    /**
     * Lowest index among the passed words; it becomes the adapter's group offset.
     */
    public int minIndex;

    public View borderView;

    /**
     * Static accessor that the inner listener classes use to read the listener.
     */
    public static WordItemListener getListener(CrossRefDialog dlg) {
        return dlg.listener;
    }

    public class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // With a null listener the click is still consumed and the dialog stays open.
            if (getListener(CrossRefDialog.this) != null) {
                WordItem wi = (WordItem) parent.getExpandableListAdapter()
                        .getChild(groupPosition, childPosition);
                getListener(CrossRefDialog.this).onWordSelected(wi);
                dismiss();
            }

            return true;
        }
    }

    public class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            if (getListener(CrossRefDialog.this) != null) {
                WordItem wi = (WordItem) parent.getExpandableListAdapter()
                        .getGroup(groupPosition);
                // Groups with sub-items are left to the list, whose default handling expands or
                // collapses them.
                if (!wi.hasHierarchy()) {
                    // other cases is handled by child click listener
                    getListener(CrossRefDialog.this).onWordSelected(wi);
                    dismiss();
                    return true;
                }
            }
            // Returning false lets the ExpandableListView handle the click itself, which for a
            // group means toggling it.
            return false;
        }
    }

    /**
     * Bound to the border view around the list, so a tap there closes the dialog.
     */
    public class BorderTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    public interface WordItemListener {
        void onWordSelected(WordItem wi);
    }

    public CrossRefDialog(Activity v, Dictionary dictionary,
                   List<WordItem> words, List<Integer> hierarchy, WordItemListener listener) {
        // The transparent theme lets the layout's own border area show outside the list.
        super(v, R.style.TransparentDialogTheme);
        this.dictionary = dictionary;
        this.listener = listener;

        // A null or empty list is rejected, because the list id and minimum index are taken from
        // the first word.
        if (words == null || words.isEmpty()) {
            throw new IllegalArgumentException("Word items is null or empty." + words);
        }

        int ll = words.get(0).getListIndex();

        // A single dictionary list and path serve every group, so words from different lists are
        // rejected.
        for (WordItem w : words) {
            if (ll != w.getListIndex()) {
                throw new IllegalArgumentException("WordItems placed in different lists");
            }
        }
        listId = ll;

        // Starts at the first word and keeps the smallest index: for 12, 10 and 11 the result is
        // 10.
        minIndex = words.get(0).getIndex();
        for (WordItem w : words) {
            minIndex = Math.min(minIndex, w.getIndex());
        }

        itemCount = words.size();
        this.hierarchy = hierarchy;

        setCancelable(true);
        // Touches outside the window also cancel it, in addition to the back key.
        setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(v);
        View rootLayout = inflater.inflate(R.layout.dlg_cross_ref, null);
        borderView = rootLayout.findViewById(R.id.border_touch_outside);
        borderView.setOnClickListener(new BorderTouchListener());

        ExpandableListView list = (ExpandableListView) rootLayout.findViewById(R.id.list);
        list.setOnChildClickListener(new ChildClickListener());
        list.setOnGroupClickListener(new GroupClickListener());

        CrossRefAdapter crossRefAdapter = new CrossRefAdapter(
                this.dictionary, listId, minIndex, itemCount, this.hierarchy);

        // While groups and children are still null, the adapter calls below read straight from the
        // dictionary. The results are then assigned so that later calls are served from these
        // lists.
        ArrayList<WordItem> mGroups = new ArrayList<>(crossRefAdapter.getGroupCount());
        ArrayList<ArrayList<WordItem>> mChildren = new ArrayList<>();
        for (int j = 0; j < crossRefAdapter.getGroupCount(); j++) {
            final WordItem group = crossRefAdapter.getGroup(j);
            mGroups.add(group);
            int count = 0;
            if (group.hasHierarchy()) {
                // Leaf groups get an empty child list, so children[j] exists for every group.
                count = crossRefAdapter.dictionary.getChildCount(group);
            }
            ArrayList<WordItem> temp = new ArrayList<>(count);
            mChildren.add(temp);
            for (int i = 0; i < count; i++) {
                temp.add(crossRefAdapter.getChild(j, i));
            }
        }

        crossRefAdapter.groups = mGroups;
        crossRefAdapter.children = mChildren;

        list.setAdapter(crossRefAdapter);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // Every group with sub-items starts expanded, so its children are visible without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            WordItem wi = (WordItem) adapter.getGroup(i);
            if (wi.hasHierarchy()) {
                list.expandGroup(i);
            }
        }

        // Wrap-content sizing lets the window take the size of the inflated layout.
        setContentView(rootLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
