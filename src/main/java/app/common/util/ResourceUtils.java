/*
 * Maps resource names to IDs with getIdentifier and wraps common lookups of colors, drawables,
 * strings, orientation and view IDs. The name-based methods all go through getResourceId, so an
 * unknown name becomes ID 0. A few helpers take an explicit Resources or Context, such as the
 * bitmap decoder and the flag lookup.
 */
package app.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import app.dictionary.Language;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resource lookups against the application context held in LaunchApplication.instance.
 */
public class ResourceUtils {

    public static int getColorById(int id) {
        return LaunchApplication.instance.getResources().getColor(id);
    }

    public static Drawable getDrawableById(int id) {
        return LaunchApplication.instance.getResources().getDrawable(id);
    }

    /**
     * Returns 0 when no resource of that name and type exists in this package. The wrappers below
     * only fix the type string.
     */
    public static int getResourceId(String name, String type) {
        Context ctx = LaunchApplication.instance;
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getDrawableId(String resourceName) {
        return getResourceId(resourceName, "drawable");
    }

    public static int getLayoutId(String resourceName) {
        return getResourceId(resourceName, "layout");
    }

    public static int getViewId(String resourceName) {
        return getResourceId(resourceName, "id");
    }

    public static int getStringId(String resourceName) {
        return getResourceId(resourceName, "string");
    }

    public static int getColorId(String resourceName) {
        return getResourceId(resourceName, "color");
    }

    public static int getDimenId(String resourceName) {
        return getResourceId(resourceName, "dimen");
    }

    /**
     * An unknown name passes ID 0 on to getString, which throws Resources.NotFoundException.
     */
    public static String getFormattedStringByName(String resourceName, Object... args) {
        Context context = LaunchApplication.instance;
        return context.getString(getStringId(resourceName), args);
    }

    public static String getFormattedString(int resourceId, Object... args) {
        return LaunchApplication.instance.getString(resourceId, args);
    }

    public static int getColorByName(String colorName) {
        Resources resources = LaunchApplication.instance.getResources();
        return resources.getColor(getColorId(colorName));
    }

    public static String getStringByName(String name) {
        return LaunchApplication.instance.getString(getStringId(name));
    }

    public static String getStringById(int id) {
        return LaunchApplication.instance.getString(id);
    }

    /**
     * Builds the resource name from the language code, so "en" becomes lang_en, and returns 0 if
     * that string is absent.
     */
    public static int getLangStringId(Resources resources, String lang) {
        String nameFormat = "lang_%s";
        String name = String.format(nameFormat, lang);
        return resources.getIdentifier(name, "string", LaunchApplication.instance.getPackageName());
    }

    /**
     * Falls back to def only when no lang_ string exists for the code.
     */
    public static CharSequence getStringOrDefault(String lang, String def) {
        Context context = LaunchApplication.instance.getApplicationContext();
        int resourceId = getLangStringId(context.getResources(), lang);
        if (resourceId != 0) {
            return context.getString(resourceId);
        } else {
            return def;
        }
    }

    /**
     * Decodes the raw resource straight from its stream. It returns null when the data isn't a
     * decodable image, or when a RuntimeException occurs, which is printed rather than thrown. The
     * stream goes to Utils.closeQuietly on every path.
     */
    public static BitmapDrawable decodeBitmapDrawable(Resources resources, int resourceId) {
        InputStream is = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            is = resources.openRawResource(resourceId);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(resources, bitmap);
            }
        } catch (RuntimeException ex) {
            new RuntimeException("Can't decode bitmap '" + resourceId + "'", ex)
                    .printStackTrace();
        } finally {
            Utils.closeQuietly(is);
        }
        return bitmapDrawable;
    }

    public static int getFlagDrawableId(Resources resources, int flagId) {
        // flagId is byte-reversed before being passed to Language.fromId, and cellPairs is used
        // as the drawable name.
        String resName = Language.fromId(DictionaryUtils.reverseBytes(flagId)).cellPairs;
        int drawableId = resources.getIdentifier(resName, "drawable", LaunchApplication.instance.getPackageName());
        // An unknown flag raises an error rather than returning ID 0.
        if (drawableId == 0) {
            throw new IllegalArgumentException("unknown flag");
        }
        return drawableId;
    }

    /**
     * getValue with resolveRefs true follows references to the final resource, so the returned ID
     * is the target, not the alias passed in.
     */
    public static int resolveResourceId(Context context, int resResourceId){
        TypedValue resolvedAttr = new TypedValue();
        context.getResources().getValue(resResourceId, resolvedAttr, true);
        return resolvedAttr.resourceId;
    }

    /**
     * Orientation can be neither portrait nor landscape, so isPortrait returning false doesn't
     * imply isLandscape.
     */
    public static boolean isPortrait() {
        return LaunchApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return LaunchApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * View.generateViewId returns IDs that don't collide with those aapt generates at build time.
     */
    public static int newViewId() {
        return View.generateViewId();
    }
}
