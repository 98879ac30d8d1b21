/*
 * Adapter for custom lists. Every row is enabled, and the count comes from the dictionary's word
 * count instead of the fixed count. bindView first applies the shared tags to the item, then binds
 * it through AppSettings. It then shows a checked icon, an unchecked icon or no icon according to
 * the dictionary's subword state for the row. Finally it indents the row's left spacer by the
 * depth of the item's path.
 */
package app.dictionary.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import app.AppSettings;
import app.catalog.AppUtils;
import app.common.util.ResourceUtils;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public abstract class CustomListAdapter extends AbstractWordListAdapter {

    /**
     * Tags applied to every bound item, but only when the set is non-empty.
     */
    public HashSet<String> tags;

    public CustomListAdapter(ActionBarActivity activity, Dictionary dictionary, int listIndex, int count, boolean has_subwords) {
        super(activity, dictionary, listIndex, count, has_subwords);
        mode = ListMode.CUSTOM_LIST;
    }

    @Override
    public void bindView(int position, ItemViewHolder itemTag, WordItem item) {
        if(tags != null && !tags.isEmpty()){
            item.setTags( tags );
        }

        AppSettings.getInstance().bindDictionaryItem(itemTag, item, getSource(), dictionary);

        if(itemTag.iconView != null) {
            // State 1 shows the checked icon with a normal title, and state 2 shows the unchecked
            // icon. Any other value hides the icon. The whole step is skipped when the row has no
            // icon view.
            final Integer checkedStateOfItem = dictionary.getSubwordsState(position);
            if( 1 == checkedStateOfItem )
            {
                itemTag.titleView.setTypeface(null, Typeface.NORMAL);

                AppSettings.getInstance().applyCheckboxStyle(itemTag);

                itemTag.iconView.setVisibility(View.VISIBLE);
                itemTag.iconView.setImageResource(AppSettings.getInstance().getCheckedIconRes());
            }
            else if (2 == checkedStateOfItem)
            {
                // In state 2 the title turns bold only for items whose reference index is 1.
                // Otherwise the typeface is left as it was before this call.
                if( item.getReferenceIndex() == 1){
                    itemTag.titleView.setTypeface(null, Typeface.BOLD);
                }

                itemTag.iconView.setVisibility(View.VISIBLE);

                AppSettings.getInstance().applyCheckboxStyle(itemTag);
                itemTag.iconView.setImageResource(AppSettings.getInstance().getUncheckedIconRes());
            }
            else
            {
                itemTag.iconView.setVisibility(View.GONE);
                itemTag.titleView.setTypeface(null, Typeface.NORMAL);
            }
        }

        if(itemTag.root != null){

            final View v = itemTag.root.findViewById( ResourceUtils.getViewId("spacer_left_list_dict_item"));
            if(v!= null) {

                final LinkedList<Integer> path = item.getPath();

                // A null or empty path hides the spacer. Otherwise it is 32dp wide per path entry,
                // so a path of three ids gives 96dp converted to pixels.
                if(path == null || path.size() == 0) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.GONE);
                    // The width is changed on the existing layout params object, between hiding
                    // and showing the spacer.
                    final ViewGroup.LayoutParams params = v.getLayoutParams();
                    final int s = AppUtils.dpToPx(32);
                    params.width = s * path.size();
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public boolean isExpanded(int position) {
        return dictionary.isExpanded(position);
    }

    /**
     * The argument is passed to the dictionary as a row position. A state that
     * AppUtils.isValidIndex rejects throws IllegalStateException with the position, current list
     * index and path in the message.
     */
    public int getSubwordsState(int subwordsState) {
        final int state = dictionary.getSubwordsState(subwordsState);

        if(!AppUtils.isValidIndex(state)){
            StringBuilder builder = new StringBuilder();

            builder.append("Error while 'checkSubwordsState' for position [");
            builder.append(subwordsState);
            builder.append("]; Dictionary : ");

            final Dictionary d = dictionary;
            builder.append("k listId:" + d.getCurrentListIndex() + " path:" + Arrays.toString(d.getPath().toArray()));


            throw new IllegalStateException(builder.toString());
        }
        return state;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled, replacing the reference and folder check of the parent adapter.
        return true;
    }

    @Override
    public int getCount() {
        // The dictionary's word count is used, so neither the count field nor the extra expanded
        // row affects the size.
        return dictionary.getWordCount();
    }
}
