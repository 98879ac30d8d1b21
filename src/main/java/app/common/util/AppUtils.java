/*
 * Static helpers used across the app for device identity, store accounts, connectivity, the soft
 * keyboard, links and store listings, and home-screen shortcuts. Two results are computed once and
 * kept in public static fields: the text highlight color and the device UUID. Later calls return
 * those first values. Store-dependent paths branch on StoreType.current, and several helpers reach
 * the app through LaunchApplication.instance instead of a passed context. Many platform failures
 * are caught and turned into a fallback value, a toast or a null return rather than propagated.
 */
package app.common.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.AppSettings;
import app.catalog2.Product;
import app.common.core.extras.IntentExtras;
import app.dictionary.StoreType;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * Cached by getHighlightColor. Zero means not read yet, so a color that really reads as 0 is
     * looked up again on every call.
     */
    public static int textHighlightColor;
    /**
     * Filled once by getDeviceUuid and returned from then on, even when it came from a random
     * fallback.
     */
    public static UUID deviceUuid;

    /**
     * Pairs the accounts found with whether GET_ACCOUNTS was granted, so a caller can tell an
     * empty result with permission from one without it.
     */
    public static class AccountsResult {
        public final Account[] accounts;
        public final boolean hasPermission;

        public AccountsResult(Account[] accounts, boolean hasPermission) {
            // A null array is replaced with an empty one, so accounts is never null.
            this.accounts = accounts != null ? accounts : new Account[0];
            this.hasPermission = hasPermission;
        }
    }

    /**
     * Only the GOOGLE store is handled, and every other StoreType.current value throws
     * IllegalArgumentException. The permission flag is always the real check result. Accounts are
     * fetched only when AppSettings enables lookup and the permission is granted; otherwise the
     * array is empty.
     */
    public static AccountsResult getAccounts(Context context) {
        boolean hasAccountsPermission;

        switch (StoreType.current) {
            case GOOGLE:
                hasAccountsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
                        == PackageManager.PERMISSION_GRANTED;
                if (AppSettings.getInstance().isAccountsLookupEnabled()) {
                    Account[] googleAccounts = hasAccountsPermission ?
                            ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).
                                    getAccountsByType("com.google") :
                            new Account[0];
                    return new AccountsResult(googleAccounts, hasAccountsPermission);
                }
                return new AccountsResult(new Account[0], hasAccountsPermission);
            default:
                throw new IllegalArgumentException();
        }
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(LaunchApplication.instance);
    }

    /**
     * Turns the secure Android ID into a name-based UUID from its UTF-8 bytes, so the same ID
     * gives the same UUID on every call. A null ID, one fixed rejected ID value, or any exception
     * yields UUID.randomUUID instead, which differs from call to call.
     */
    public static UUID getAndroidIdUuid(Context context) {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null || "9774d56d682e549c".equals(android_id)) {
                return UUID.randomUUID();
            }
            return UUID.nameUUIDFromBytes((android_id).getBytes("utf8"));
        } catch (Exception randomUUID) {
            return UUID.randomUUID();
        }
    }

    /**
     * Tries three sources in order and keeps the first usable one: the telephony device ID (only
     * with READ_PHONE_STATE), the Wi-Fi MAC address, then getAndroidIdUuid. The result is stored
     * in deviceUuid, so only the first call does any lookups.
     */
    public static String getDeviceUuid(Context context) {
        if (deviceUuid == null) {
            String device_id = null;
            boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Any exception here is swallowed and leaves device_id null, which sends
                    // control to the Wi-Fi branch.
                    device_id = tm.getDeviceId();
                } catch(Exception e) {
                }
            }
            try {
                // A device ID equal to the rejected constant, or an empty one, counts as missing.
                if (device_id != null && !device_id.equals("0000000000000") && !TextUtils.isEmpty(device_id)) {
                    deviceUuid = UUID.nameUUIDFromBytes((device_id).getBytes("utf8"));
                } else {
                    final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
                    final String wifiAddress = wifiInfo != null ? wifiInfo.getMacAddress() : null;
                    // A null address or the fixed placeholder address is unusable, so the Android
                    // ID is used instead.
                    if (wifiAddress == null || "02:00:00:00:00:00".equals(wifiAddress)) {
                        deviceUuid = getAndroidIdUuid(context);
                    } else {
                        deviceUuid = UUID.nameUUIDFromBytes((wifiAddress).getBytes("utf8"));
                    }
                }
            } catch (Exception e) {
                // Any exception in the fallback chain ends with a random UUID, which is then
                // cached like any other result.
                deviceUuid = UUID.randomUUID();
            }
        }
        return deviceUuid.toString();
    }

    /**
     * Reads the private mHighlightColor field of a freshly built TextView by reflection, giving
     * the value a new view gets from this context. If reflection fails, the stack trace is printed
     * and a fixed fallback color is cached instead.
     */
    public static int getHighlightColor(Context context) {
        if (textHighlightColor == 0) {
            try {
                TextView textView = new TextView(context);
                Field field = TextView.class.getDeclaredField("mHighlightColor");
                field.setAccessible(true);
                textHighlightColor = (Integer) field.get(textView);
            } catch (Exception e) {
                e.printStackTrace();
                textHighlightColor = -154;
            }
        }
        return textHighlightColor;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but isn't connected
        // also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showKeyboard(View focusedView) {
        // The keyboard is requested only when the view accepts focus. SHOW_FORCED keeps it open
        // until it is hidden explicitly.
        if (focusedView != null && focusedView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) focusedView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideKeyboard(View focusedView) {
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) focusedView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is keyed on the view's window token rather than on the view itself, and flag
            // 0 adds no condition.
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
            Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openLink);
        } catch (ActivityNotFoundException e) {
            String message = ResourceUtils.getStringByName("app_not_find_error");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isStoreInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo("com.android.vending", 0);
            Intent mpmn = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            List<ResolveInfo> list = pm.queryIntentActivities(mpmn, 0);
            if (list == null || list.size() == 0)
                return false;
            return "com.android.vending".equals(list.get(0).activityInfo.packageName);
        } catch (Exception e) {
        }
        return false;
    }

    public static void openStoreListing(Context context, String id) {
        switch (StoreType.current) {
            case GOOGLE: {
                if (isStoreInstalled(context)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                openUrl(context, "http://market.android.com/details?id=" + id);
                break;
            }
            case SAMSUNG: {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("samsungapps://ProductDetail/" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            default: {
                openUrl(context, "http://market.android.com/details?id=" + id);
                break;
            }
        }
    }

    /**
     * Below Android O the legacy install broadcast is used, so support is assumed; from O on,
     * ShortcutManager decides.
     */
    public static boolean isPinShortcutSupported(final Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                || context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
    }

    /**
     * Builds this app's launch intent carrying the product's launch state and EXTRA_FROM_SHORTCUT,
     * then installs it as a home-screen shortcut. Before O it sends the INSTALL_SHORTCUT
     * broadcast. From O it requests a pinned shortcut whose ID and label are both the direction
     * name, so products with the same direction name share one shortcut ID.
     */
    public static void addHomeShortcut(ActionBarActivity activity, Product product) {
        final Bundle launchState = WordsActivity.createLaunchState(product, -1, null);
        final Intent launchIntent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        // setFlags replaces any flags the launch intent already had. NEW_TASK combined with
        // CLEAR_TASK makes the shortcut start a fresh task, dropping the activities already in it.
        launchIntent.putExtras(launchState).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra(IntentExtras.EXTRA_FROM_SHORTCUT, true);
        final String directionName = AppSettings.getInstance().getDirectionName(activity, product);
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.O) {
            final Intent addShortcut = new Intent();
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, directionName);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(LaunchApplication.instance, product.getIconResId()));
            addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.sendBroadcast(addShortcut);
        } else {
            final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, directionName);
            builder.setShortLabel(directionName);
            builder.setIcon(Icon.createWithResource(LaunchApplication.instance, product.getIconResId()));
            builder.setIntent(launchIntent);
            activity.getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(), null);
        }
    }

    /**
     * Returns the installed APK path from sourceDir. If the package can't be found, it prints the
     * stack trace and returns null.
     */
    public static String getApkPath(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
