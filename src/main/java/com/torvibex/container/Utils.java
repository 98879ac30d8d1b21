/*
 * Static helpers shared by the app's screens: building the bundles that carry one word, a typed
 * query or a list of words into TranslationActivity and starting it, showing toasts, closing
 * cursors, streams and readers while swallowing errors, and running AsyncTasks on a chosen
 * executor. Each bundle tags its payload with a TranslationFragment.ContentType under "type", next
 * to an "item" or "items" entry. Many checks read global state: the current product from
 * LaunchApplication, the AppSettings and DownloadManager singletons, and StoreType.current. Their
 * answers therefore change whenever that state changes. The download and dictionary checks return
 * a boolean and report a failure themselves, by a toast or by running a Runnable the caller
 * supplies, so callers only need to branch on the result.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppSettings;
import app.dictionary.DictionaryStore;
import app.dictionary.StoreType;
import app.catalog.AppUtils;
import app.catalog.AppVariant;
import app.catalog.BillingHelper;
import app.catalog.DownloadLocation;
import app.catalog.DownloadManager;
import app.catalog.StorageVolumes;
import app.catalog.ToastCancelRunnable;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.selection.ActivityType;
import app.selection.NavHelper;
import app.spelling.ResultsFragment;
import app.dictionary.ui.TranslationFragment;
import app.io.FileUtil;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationActivity;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class Utils {

    /**
     * Toggle to enable/disable logging
     */
    public static class Debug {
        /**
         * Static and not final, so it starts out false and can be switched at run time for the
         * whole process.
         */
        public static boolean VERBOSE;

    }

    /**
     * Generic transformer
     * @param <T> Original object that is being processed
     * @param <R> Resulting object
     */
    public interface Transformer<T, R> {
        public R transform(T object);
    }

    public interface Condition {
        public boolean check();
    }

    /**
     * Wrapper for any exception
     */
    public static final class WrappedError extends Error {
        public static final long serialVersionUID = 1L;

        /**
         * Error is unchecked, so methods such as loadClass can rethrow a checked exception without
         * declaring it, and the original exception stays reachable through getCause.
         */
        public WrappedError(Throwable e) {
            super(e);
        }
    }

    /**
     * Style types
     */
    public enum ItemStyle {
        NormalItem,
        SubItem,
        InputEdit;
    }

    /**
     * Font scale
     * @return float
     */
    public static float getDefaultFontScale() {
        // Passes true for useDefault to getFontScale.
        return getFontScale(true);
    }

    /**
     * Font scale
     * @return float
     */
    public static float getFontScale(boolean useDefault) {
        // DictionaryStore.fontSize is read at each call, so the returned scale follows any change
        // to that static field.
        return AppSettings.getInstance().getTextScale(useDefault, DictionaryStore.fontSize);
    }

    public static Drawable createStateDrawable(Context context, int normalColor) {
        return createStateDrawable(context, normalColor, ItemStyle.NormalItem);
    }

    /**
     * Set pressed state
     * @param context Activity
     * @param normalColor Color
     * @param style Style
     * @return Drawable
     */
    public static Drawable createStateDrawable(Context context, int normalColor, ItemStyle style) {
        // A StateListDrawable uses the first added state set that matches the view's state. The
        // pressed or focused image is therefore added before the wildcard colour, which would
        // otherwise match every state and hide it.
        StateListDrawable drawable = new StateListDrawable();
        int state = 0;
        // Precondition: style is non-null. With null no branch below matches, id stays -1, and
        // getDrawable(-1) throws Resources.NotFoundException.
        int id = -1;
        if (style == Utils.ItemStyle.NormalItem) {
            id = R.drawable.list_item_interactive;
            state = android.R.attr.state_pressed;
        } else if (style == Utils.ItemStyle.SubItem) {
            id = R.drawable.list_subitem_interactive;
            state = android.R.attr.state_pressed;
        } else if (style == ItemStyle.InputEdit) {
            id = R.drawable.edit_interactive;
            // Input fields react to focus, while list items and sub-items (above) react to
            // pressing.
            state = android.R.attr.state_focused;
        }
        drawable.addState(new int[] {state}, context.getResources().getDrawable(id));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * Same as the two-argument form with no extra entries.
     */
    public static Bundle createItemBundle(WordItem item) {
        return createItemBundle(item, null);
    }

    /**
     * Create bundle
     * @param item Item
     * @param el Flags
     * @return Bundle
     */
    public static Bundle createItemBundle(WordItem item, Bundle el) {
        // The extra entries are copied in last, so any "type" or "item" key in el overwrites the
        // value set here. startTranslationWithTitle passes only a "flags" key, which leaves both
        // untouched.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", TranslationFragment.ContentType.ITEM);
        bundle.putSerializable("item", item);
        if (el != null) {
            bundle.putAll(el);
        }
        return bundle;
    }

    /**
     * Create bundle with query
     * @param query Query
     * @param searchType Type
     * @param recognized If recognized
     * @param el Flags
     * @return Bundle
     */
    public static Bundle createWordBundle(String query, int searchType, int recognized, Bundle el) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", TranslationFragment.ContentType.WORD);
        // The setters chain, so one new WordItem receives the query, the search type and the
        // recognized value in a single expression.
        bundle.putSerializable("item",
                new WordItem().setQuery(query).setSearchType(searchType).setRecognized(recognized));
        if (el != null) {
            bundle.putAll(el);
        }
        return bundle;
    }

    public static Bundle createItemsBundle(LinkedList<WordItem> items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", TranslationFragment.ContentType.ITEMS);
        // LinkedList is Serializable, so the whole list is stored as one bundle value; unlike the
        // single-item builders, this one takes no extra flags.
        bundle.putSerializable("items", items);
        return bundle;
    }

    /**
     * Load class by name
     * @param className Class name
     * @return Class or exception
     */
    public static Class<?> loadClass(String className) {
        try {
            // Class.forName also initializes the class, so errors thrown by its static initializer
            // pass through unwrapped; only ClassNotFoundException is turned into a WrappedError.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new WrappedError(e);
        }
    }

    /**
     * One instance is shared by every user of this field. It stays empty only as long as no caller
     * adds to it.
     */
    public static final LinkedList<?> emptyList = new LinkedList<Object>();

    /**
     * Collects only fields of primitive type int that are declared by cl itself: inherited fields
     * and Integer-typed fields are skipped. getInt(null) reads static values, so the fields must
     * be static. Fields this class may not access throw IllegalAccessException and are silently
     * left out, and the order is whatever getDeclaredFields returns, which the JDK does not
     * specify.
     */
    public static LinkedList<Integer> getIntFieldValues(Class<?> cl) {
        final LinkedList<Integer> ints = new LinkedList<Integer>();
        final Field[] fields = cl.getDeclaredFields();
        for (final Field f : fields) {
            if (f.getType() == Integer.TYPE) {
                try {
                    ints.add(f.getInt(null));
                } catch (IllegalAccessException e) {
                    // do nothing
                }
            }
        }
        return ints;
    }

    public static void startTranslation(Activity context, Bundle bundle) {
        // Every bundle entry becomes an intent extra, so TranslationActivity receives the same
        // keys the bundle builders set.
        context.startActivity(new Intent(context, TranslationActivity.class).putExtras(bundle));
    }

    public static void startTranslation(Activity context, WordItem item) {
        startTranslation(context, createItemBundle(item));
    }

    /**
     * Open dictionary activity with specified title
     * @param context Container
     * @param item Item
     * @param title Title
     */
    public static void startTranslationWithTitle(Activity context, WordItem item, String title) {
        // The title and the caller's class name are nested under "flags" in their own Bundle.
        // After createItemBundle copies root in, the item bundle holds "type", "item" and "flags".
        Bundle root = new Bundle();
        Bundle el = new Bundle();
        el.putString("flag_title", title);
        el.putString("flag_from", context.getClass().getName());
        root.putBundle("flags", el);
        startTranslation(context, createItemBundle(item, root));
    }

    /**
     * Show notification when marking a word as favorite or remove it
     * @param container Activity
     * @param addToFav Add to fav if true
     */
    public static void showFavoriteToast(Activity container, boolean addToFav,
            ResultsFragment.ActionType type) {
        LayoutInflater inflater = container.getLayoutInflater();
        // If the current layout has no toast_layout_root view, findViewById returns null and the
        // inflated layout is used on its own. Otherwise the inflater attaches the layout to that
        // view and returns the root view.
        View layout = inflater.inflate(R.layout.toast_add_to_fav,
                (ViewGroup) container.findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.icon_toast);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Dispatches on the enum's position: the first ActionType constant selects the favourites
        // messages and the second the spelling messages. Any other constant keeps the layout's own
        // text, and reordering the enum changes which messages appear.
        switch (type.ordinal()) {
        case 0:
            text.setText(addToFav ? R.string.word_added_to_fav : R.string.word_remove_from_fav);
            break;
        case 1:
            text.setText(addToFav ? R.string.word_added_to_spell : R.string.word_remove_from_spell);
            break;
        default:
            break;
        }
        Toast toast = new Toast(container);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. The ToastCancelRunnable holding this toast runs
        // 500 ms later on that thread.
        new Handler().postDelayed(new ToastCancelRunnable(toast), 500);
    }

    /**
     * Close cursor and ignore any errors
     * @param cursor Cursor
     */
    public static void closeQuietly(Cursor cursor) {
        // A null cursor is allowed, and any exception from close is ignored. The three stream and
        // reader overloads below follow the same rule.
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Run task on thread pool
     * @param task Task
     * @param params Params
     */
    public static <Params, Progress, Result> void executeOnThreadPool(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Tasks on the shared pool may run in parallel with other tasks. An AsyncTask instance can
        // be executed only once; a second call throws IllegalStateException.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Run task on the serial executor
     * @param task Task
     * @param params Params
     */
    public static <Params, Progress, Result> void executeSerially(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // The serial executor runs tasks one at a time in the order they are submitted,
        // process-wide, so a slow task delays every task queued after it.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    /**
     * Adds margin to app icon image
     * @param view Home button view.
     * @param activity Activity.
     */
    public static void applyHomeMargin(View view, ActionBarActivity activity) {
        // With the setting off, the view's layout is left as it is.
        if (!AppSettings.getInstance().isHomeMarginEnabled()) {
            return;
        }
        // The view must be an ImageView whose layout params are FrameLayout.LayoutParams, or a
        // ClassCastException is thrown.
        ImageView imageView = (ImageView) view;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
                .getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it: 10.5 px becomes a 10
        // px margin on both sides.
        layoutParams.leftMargin = layoutParams.rightMargin = (int) activity
                .getResources().getDimension(R.dimen.actionbar_home_marginleft);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Open dictionary or go to purchase.
     */
    public static void openDictionaryOrPurchase(ActionBarActivity container, Product product) {
        if (AppSettings.getInstance().isProductRequired()) {
            // The purchase is queued as a navigation event carrying the product, and then the
            // find-dictionary screen is opened.
            NavHelper.NavigationEvents.schedule(NavHelper.NavigationEvents.INITIATE_BUY_PRODUCT, product);
            AppUtils.openScreen(null, container, ActivityType.FIND_DICTIONARY_STATE, null);
        } else if (!AppSettings.getInstance().tryOpenProduct(product, container)) {
            // Runs only when tryOpenProduct returns false; a product with a parent opens its
            // parent's product instead of itself.
            AppUtils.openProduct(container,
                    product.hasParentProduct() ? product.parent.product : product);
        }
    }

    /**
     * Try to restore purchases
     * @param container Container
     * @param automatic true on behalf of user
     */
    public static void restorePurchases(ActionBarActivity container, boolean automatic,
            BillingHelper.RestoreListener callback) {
        // Dispatches on the position of StoreType.current: position 1 goes straight to billing
        // with no accounts, position 0 checks accounts and the network first, and any other
        // position throws.
        switch (StoreType.current.ordinal()) {
        case 1:
            BillingHelper.getInstance().restorePurchases(container, false, null, automatic, callback);
            break;
        case 0:
            final app.common.util.AppUtils.AccountsResult accountsResult = app.common.util.AppUtils.getAccounts(container);
            // The no-account error appears only when permission was granted and no account was
            // found. Without permission the check falls through to the network test and then to
            // billing with whatever accounts the result holds.
            if (accountsResult.hasPermission && accountsResult.accounts.length == 0) {
                AppUtils.showMessageDialog(container,
                        container.getString(R.string.shdd_error),
                        container.getString(AppVariant.VariantHolder.INSTANCE.pick(
                                R.string.restore_purchasing_no_account,
                                R.string.restore_purchasing_no_account_standalone)));
            } else if (!app.common.util.AppUtils.isNetworkConnected(container)) {
                AppUtils.showMessageDialog(container,
                        container.getString(R.string.shdd_error),
                        container.getString(AppVariant.VariantHolder.INSTANCE.pick(
                                R.string.restore_purchasing_no_network_connection,
                                R.string.restore_purchasing_no_network_connection_standalone)));
            } else {
                // Reached only when the network is connected and the account case above did not
                // apply.
                BillingHelper.getInstance().restorePurchases(container, false, accountsResult.accounts,
                        automatic, callback);
            }
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Close stream ignoring any error
     * @param stream Input stream
     */
    public static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Close stream ignoring any error
     * @param stream Output stream
     */
    public static void closeQuietly(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Close reader ignoring any error
     * @param stream Reader
     */
    public static void closeQuietly(Reader stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Make toast if network is not available
     * @param context Context
     * @return True if network is available
     */
    public static boolean ensureNetwork(Context context) {
        // On success no UI is shown; on failure a long toast is shown and false is returned.
        if (app.common.util.AppUtils.isNetworkConnected(context)) {
            return true;
        }
        Toast.makeText(context, R.string.cant_start_download_network_unavailable, Toast.LENGTH_LONG)
                .show();
        return false;
    }

    public static boolean verifyDownloadedFile(Context context, StorageVolumes.StorageVolume file, ProductFile pf) {
        File f = new File(file.path);
        // Asks whether the volume's path has room for the bytes still missing from pf on that
        // volume. The toast is shown only when it does not.
        if (FileUtil.hasEnoughSpace(f, pf.getMissingBytes(file))) {
            return true;
        }
        showInsufficientDownloadToast(context);
        return false;
    }

    public static boolean checkNoActiveDownloads(Context context, List<ProductFile> files) {
        // True when none of the files has a pending download; otherwise a long toast explains why
        // the dictionary cannot be opened.
        if (!DownloadManager.hasPendingDownload(files)) {
            return true;
        }
        Toast.makeText(context, R.string.cant_open_dictionary_active_downloading,
                Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * True only when the file exists, its state is at position 0, its length equals item.size, the
     * engine opens it, and its version matches item.version. A mismatch runs invalid, and a
     * missing file or an engine error runs fail. Either Runnable may be null.
     */
    public static boolean validateDictionary(ProductFile item, DownloadLocation dl, final Runnable invalid,
            final Runnable fail) {
        File f = new File(dl.path);
        // A missing file is reported through fail before the state is looked at.
        if (!f.exists()) {
            if (fail != null) {
                fail.run();
            }
            return false;
        }
        switch (dl.state.ordinal()) {
        case 0:
            // For example, a file of 1,000 bytes checked against an item.size of 1,024 runs
            // invalid without opening the engine.
            if (f.length() != item.size) {
                if (invalid != null) {
                    invalid.run();
                }
                return false;
            }
            JNIEngine engine;
            try {
                engine = new JNIEngine();
                // Catching Throwable means native loading errors, not just exceptions, are
                // reported through fail instead of propagating.
                engine.open(f.getAbsolutePath(), 0L, 0L);
            } catch (Throwable t) {
                t.printStackTrace();
                if (fail != null) {
                    fail.run();
                }
                return false;
            }
            try {
                // Builds "major.minor" by string concatenation: major 3 and minor 12 give "3.12",
                // which must equal item.version exactly, so "3.12" does not match "3.120".
                String version = engine.nativeEngine.getDictionaryMajorVersion(engine.getHandle())
                        + "."
                        + engine.nativeEngine.getDictionaryMinorVersion(engine.getHandle());
                if (!version.equals(item.version)) {
                    if (invalid != null) {
                        invalid.run();
                    }
                    return false;
                }
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                if (fail != null) {
                    fail.run();
                }
                return false;
            } finally {
                // The finally block closes the engine on every path after a successful open. Its
                // exceptions are swallowed so that they cannot replace the boolean already being
                // returned.
                try {
                    engine.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        // Position 1 is treated as invalid without any size or version check; every path in case 0
        // returns, so it never falls through to here.
        case 1:
            if (invalid != null) {
                invalid.run();
            }
            return false;
        default:
            throw new IllegalArgumentException();
        }
    }

    public static void showInsufficientDownloadToast(Context context) {
        Toast.makeText(context, R.string.download_insufficient, Toast.LENGTH_LONG).show();
    }

    public static boolean isCurrentDictionaryDownloaded() {
        final Product product = LaunchApplication.getCurrentProduct();
        // No current product, or a bundle product, counts as not downloaded; otherwise the main
        // file must be DOWNLOADED or ASSETS.
        if (product == null || product.isBundle()) {
            return false;
        }
        final ProductFile files = product.getMainFile();
        final DownloadManager manager = DownloadManager.getInstance();
        return manager.getStatus(product, files).isAnyOf(DownloadManager.DownloadStatus.DOWNLOADED,
                DownloadManager.DownloadStatus.ASSETS);
    }

    /**
     * Applies the same test as isCurrentDictionaryDownloaded, with the null check made through
     * hasCurrentDictionary.
     */
    public static boolean isCurrentDictionaryUsable() {
        if (!hasCurrentDictionary()) {
            return false;
        }
        final Product product = LaunchApplication.getCurrentProduct();
        if (product.isBundle()) {
            return false;
        }
        final ProductFile files = product.getMainFile();
        final DownloadManager manager = DownloadManager.getInstance();
        return manager.getStatus(product, files).isAnyOf(DownloadManager.DownloadStatus.DOWNLOADED,
                DownloadManager.DownloadStatus.ASSETS);
    }

    /**
     * The current product is used under a licence: a right bought for it (a serial, an account's
     * login, a purchase or a bundle) that hasn't ended. A free product has none, nor has the app
     * while no product is current.
     */
    public static boolean isLicensed() {
        final app.catalog.DictionaryRef source = app.catalog.DictionaryRef.forProduct(LaunchApplication.getCurrentProduct());
        // Any reference other than UNKNOWN or FREE counts as licensed.
        return source != app.catalog.DictionaryRef.UNKNOWN && source != app.catalog.DictionaryRef.FREE;
    }

    public static boolean hasCurrentDictionary() {
        return null != LaunchApplication.getCurrentProduct();
    }

    /**
     * Test that current dictionary is loaded and ready for use
     * @return Boolean
     */
    public static boolean isDictionaryReady() {
        // The checks short-circuit, so the dialog launcher is consulted only when a product is
        // current.
        return (LaunchApplication.getCurrentProduct() != null)
                && LaunchApplication.instance.getDialogLauncher().isLoaded() && Utils.isCurrentDictionaryDownloaded();
    }

    /**
     * The markers are the ASCII prefixes "<?xml" (5 bytes) and "<svg" (4 bytes), compared against
     * the start of the frame.
     */
    public static final byte[][] xmlSvgMarkers = new byte[][] {
            "<?xml".getBytes(),
            "<svg".getBytes()
    };

    /**
     * Check stream is SVG or XML
     * @param frame byte[]
     * @return True if match
     */
    public static boolean isSvgOrXml(byte[] frame) {
        // The minimum length is the first marker's 5 bytes, which also bounds the shorter "<svg"
        // loop. A frame holding exactly the 4 bytes "<svg" therefore returns false, and a 5-byte
        // "<svg>" returns true.
        if (frame == null || (frame.length < xmlSvgMarkers[0].length)) {
            return false;
        }
        // Only offset 0 is compared, so leading whitespace or a byte order mark prevents a match;
        // the first marker that matches returns true.
        for (int i = 0; i < xmlSvgMarkers.length; i++) {
            boolean isEqual = true;
            for (int j = 0; j < xmlSvgMarkers[i].length; j++) {
                if (xmlSvgMarkers[i][j] != frame[j]) {
                    isEqual = false;
                    break;
                }
            }
            if (isEqual) {
                return true;
            }
        }
        return false;
    }
    
    public static String getRestorePurchasesLabel(Context context) {
        return context.getString(AppVariant.VariantHolder.INSTANCE.pick(
                R.string.drawer_restore_purchases,
                R.string.drawer_restore_one_purchase));
    }


    /** What a brand's handling of a word clicked in an article did: handled, or left to the article. */
    public static class ClickResult {
        public final boolean handled;

        public ClickResult(boolean handled) {
            this.handled = handled;
        }

        public boolean isHandled() {
            return handled;
        }
    }

    /** Opens the store page of the app, where the reader can rate it (or buy the product in it). */
    public static void rateApp(ActionBarActivity activity, Product product) {
        // Opens the store listing for this app's own package name; the product is not passed on.
        app.common.util.AppUtils.openStoreListing(activity, activity.getPackageName());
    }

    /** the screen's density: pixels per dp */
    public static float getDisplayDensity() {
        // Uses the application's resources. With a density of 2.0, 16 dp equals 32 px.
        return com.torvibex.dictionary.LaunchApplication.instance.getResources().getDisplayMetrics().density;
    }
}
