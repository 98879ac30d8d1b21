/*
 * Selects the navigation list entry that matches the host's current ActivityType and records it in
 * d.selected. Each method reads the type from the host, and clears the selection and returns false
 * when the type is null. Otherwise it uses the type's ordinal to pick either a whole group or a
 * child row from the adapter. The methods differ in which ordinals map to groups and how they
 * fail: trySelectGroupOrFallback hands unmatched types to trySelectByType, and
 * trySelectWithLogging turns a missing entry into a caught exception.
 */
package app.selection;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog2.FilterManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.util.ActionNames;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashSet;

public class SelectionHelper {

    public static final HashSet<ActivityType> expandableTypes = new HashSet<>();

    /**
     * Only groups at a position above 0 are expanded, so the first group and negative positions
     * are left as they are.
     */
    public static void expandGroups(NavHelper d) {
        for (ActivityType type : ActivityType.values()) {
            if (expandableTypes.contains(type)) {
                int groupPosition = d.adapter.getGroupPosition(type);
                if (groupPosition > 0) {
                    d.listView.expandGroup(groupPosition);
                }
            }
        }
    }

    /**
     * Returns true only when an entry was found and selected; some ordinals select a group yet
     * still return false.
     */
    public static boolean trySelectByType(NavHelper d) {
        ListGroup item = null;
        ActivityType type = ((NavHelper.ActionBarHost)d.host).getProductType();
        if (type == null) {
            d.selected = null;
            return false;
        }

        // the cases are ActivityType ordinals
        switch (type.ordinal()) {
            // Ordinal 1 selects its own group.
            case 1: {
                ItemAdapter a = d.adapter;
                item = a.getGroup(a.getGroupPosition(type));
                break;
            }
            case 21:
            case 30: {
                // the group gets selected, but no success is reported
                ItemAdapter a = d.adapter;
                a.selectItem(d.selected = a.getGroup(a.getGroupPosition(type)));
                break;
            }
            case 7: {
                // With only in-app products, nothing is selected and false is returned.
                if (!ProductCatalog.hasOnlyInAppProducts()) {
                    if (!AppSettings.getInstance().isFindAvailable()) {
                        // the group gets selected, but no success is reported
                        ItemAdapter a = d.adapter;
                        a.selectItem(d.selected = a.getGroup(a.getGroupPosition(ActivityType.FIND_DICTIONARY)));
                    } else {
                        // Picks the FIND_DICTIONARY child whose product equals the current filter;
                        // when none matches, item stays null and false is returned.
                        FilterManager.FilterType filter = FilterManager.getInstance().filter;
                        ItemAdapter a = d.adapter;
                        int groupPos = a.getGroupPosition(ActivityType.FIND_DICTIONARY);
                        ListGroup group = a.getGroup(groupPos);

                        int len = group.children.size();
                        for (int idx = 0; idx < len; idx++) {
                            if (filter.equals(group.children.get(idx).product)) {
                                item = a.getChild(groupPos, idx);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // Ordinals 2 and 19 both select the MY_DICTIONARIES child for the current product.
            case 2: {
                Product dictProduct = LaunchApplication.getCurrentProduct();
                ItemAdapter a = d.adapter;
                int groupPos = a.getGroupPosition(ActivityType.MY_DICTIONARIES);
                ListGroup group = a.getGroup(groupPos);

                int len = group.children.size();
                for (int idx = 0; idx < len; idx++) {
                    if (dictProduct.equals(group.children.get(idx).product)) {
                        item = a.getChild(groupPos, idx);
                        break;
                    }
                }
                break;
            }
            case 19: {
                Product dictProduct = LaunchApplication.getCurrentProduct();
                ItemAdapter a = d.adapter;
                int groupPos = a.getGroupPosition(ActivityType.MY_DICTIONARIES);
                ListGroup group = a.getGroup(groupPos);

                int len = group.children.size();
                for (int idx = 0; idx < len; idx++) {
                    if (dictProduct.equals(group.children.get(idx).product)) {
                        item = a.getChild(groupPos, idx);
                        break;
                    }
                }
                break;
            }
            default:
                // Other ordinals select the child row for the type, or nothing when findChild
                // gives null.
                item = d.adapter.findChild(type);
        }

        if (item==null)
            return false;

        ItemAdapter a = d.adapter;
        d.selected = item;
        a.selectItem(item);
        return true;
    }

    public static boolean trySelectWithLogging(NavHelper d) {
        // A non-null screen capture makes it return false before anything is selected.
        if (AppUtils.captureScreen((FragmentActivity) d.host) != null) {
            return false;
        }
        ActivityType type = ((NavHelper.ActionBarHost)d.host).getProductType();
        if (type == null) {
            d.selected = null;
            return false;
        }

        try {
            ListGroup item;
            // the cases are ActivityType ordinals
            switch (type.ordinal()) {
                // Ordinals 2, 3 and 41 select their group; a negative group position throws, and
                // the catch turns that into false.
                case 2:
                case 3:
                case 41:
                {
                    int gPos = d.adapter.getGroupPosition(type);
                    if (gPos < 0)
                        throw new IllegalStateException("Group position < 0");

                    ItemAdapter a = d.adapter;
                    d.selected = a.getGroup(gPos);
                    a.selectItem(d.selected);
                    return true;
                }
                default: {
                    // Other ordinals need a child row; a missing one throws and ends in false.
                    ListGroup group = d.adapter.findChild(type);
                    if (group == null)
                        throw new IllegalStateException("ChildItem == null");

                    item = group;
                    break;
                }
            }

            ItemAdapter a = d.adapter;
            d.selected = item;
            a.selectItem(item);
            return true;
        } catch (IllegalStateException e) {
            ActionNames.newBuilder("Select.trySelectOLDAE; type:").append(type.toString()).append(" d.activity:")
                    .append(d.host.toString()).append(" d.adapter:").append(d.adapter.toString());
            e.printStackTrace();
            return false;
        }
    }

    public static boolean trySelectChild(NavHelper d) {
        ListGroup item;
        ActivityType type = ((NavHelper.ActionBarHost)d.host).getProductType();
        // A type without a child row fails here even for ordinals 2 and 3, which then select their
        // group instead of the child.
        if (type == null || d.adapter.findChild(type) == null) {
            d.selected = null;
            return false;
        }

        // the cases are ActivityType ordinals
        switch (type.ordinal()) {
            case 2:
            case 3: {
                ItemAdapter a = d.adapter;
                item = a.getGroup(a.getGroupPosition(type));
                break;
            }
            default:
                item = d.adapter.findChild(type);
        }

        if (item==null)
            return false;

        ItemAdapter a = d.adapter;
        d.selected = item;
        a.selectItem(item);
        return true;
    }

    public static boolean trySelectGroupOrFallback(NavHelper d) {
        ActivityType type = ((NavHelper.ActionBarHost)d.host).getProductType();
        if (type == null) {
            d.selected = null;
            return false;
        }

        // the cases are ActivityType ordinals
        switch (type.ordinal()) {
            // Ordinals 2, 10 and 12 select their group without checking its position. Every other
            // type goes to trySelectByType, where ordinal 2 would select a child instead.
            case 2:
            case 10:
            case 12: {
                ItemAdapter a = d.adapter;
                ListGroup item = a.getGroup(a.getGroupPosition(type));
                d.selected = item;
                a.selectItem(item);
                return true;
            }
            default:
                return trySelectByType(d);
        }
    }
}
