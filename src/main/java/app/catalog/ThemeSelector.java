/*
 * Holds a set of themes and the selected one, restored by name from the theme preferences key "t".
 * The constructor's index names the default, used both as the preference default and when the
 * stored name matches no theme. The apply methods color views from the selected theme's accent or
 * background resources.
 */
package app.catalog;

import android.view.View;
import android.widget.ListView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import app.common.util.ResourceUtils;

public class ThemeSelector {
    public boolean fixed;
    public final Theme[] themes;
    public Theme selected;

    public ThemeSelector(int i, Theme... themeArr) {
        this.themes = themeArr;
        // i must be a valid index into themeArr; an empty array or an out-of-range index throws
        // here.
        String string = PrefStore.Themes.prefs().getString("t", themeArr[i].name);
        Theme[] themes = this.themes;
        int length = themes.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            Theme theme = themes[index];
            if (theme.name.equals(string)) {
                this.selected = theme;
                break;
            }
            index++;
        }
        // Reached when no theme's name equals the stored string, such as a theme removed from the
        // array.
        if (this.selected == null) {
            this.selected = themeArr[i];
        }
    }

    public void prepare(ActionBarActivity actionBarActivity, Runnable runnable) {
    }

    public int getColorRes() {
        return this.selected.accentRes;
    }

    public ThemeSelector applyBackground(View view) {
        view.setBackgroundColor(view.getContext().getResources().getColor(getColorRes()));
        return this;
    }

    /**
     * Passing z as true applies the background even when fixed is set.
     */
    public ThemeSelector applyBackgroundUnlessFixed(boolean z, View view) {
        if (!this.fixed || z) {
            view.setBackgroundColor(view.getContext().getResources().getColor(this.selected.backgroundRes));
            if (view instanceof ListView) {
                ((ListView) view).setCacheColorHint(LaunchApplication.instance.getResources().getColor(this.selected.backgroundRes));
            }
        }
        return this;
    }

    /**
     * Equality and hash use name only, matching how the constructor finds the saved theme by name.
     */
    public static class Theme {
        public final int accentRes;
        public final int backgroundRes;
        public final String name;
        public final int titleRes;

        public Theme(String name, int titleRes, int accentRes, int backgroundRes) {
            this.name = name;
            this.titleRes = titleRes;
            this.accentRes = accentRes;
            this.backgroundRes = backgroundRes;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            return (obj instanceof Theme) && ((Theme) obj).name.equals(this.name);
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override // java.lang.Object
        public String toString() {
            // Returns the localized title, so lists or adapters that print a Theme show its title.
            return ResourceUtils.getStringById(this.titleRes);
        }
    }
}
