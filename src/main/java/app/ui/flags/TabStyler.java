/*
 * Tab bar whose applyTabStyle marks each tab's text view as selected or not and applies the active
 * or regular tab font role when FontManager matches that role.
 */
package app.ui.flags;

import android.view.ViewGroup;
import android.widget.TextView;

import app.catalog.FontManager;

import java.util.ArrayList;

public class TabStyler extends TabBar {

    public TabStyler(final ViewGroup container, final ArrayList<TabItem> tabs, TabListener listener) {
        super(container, tabs, listener);
    }

    @Override
    public void applyTabStyle(TextView t, boolean isSelected) {
        // The selected state is set only when it changes, so no state update is made on a repeat
        // call.
        if (t.isSelected() != isSelected) {
            t.setSelected(isSelected);
        }

        final FontManager.TextRole role = isSelected ? FontManager.TextRole.PEU_TAB_ACTIVE : FontManager.TextRole.PEU_TAB_REGULAR;
        // When the role does not match, the tab keeps its current font.
        if (FontManager.matches(role)) {
            FontManager.apply(role, t);
        }
    }
}
