/*
 * Decides from Build fields whether the device needs a MENU key workaround, and can clear
 * ViewConfiguration's hidden permanent-menu-key flag through reflection. The two checks share no
 * state with the reflection call.
 */
package app.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Pattern;

public class DeviceQuirks {

    /**
     * Matches any hardware name that starts with "mt", in any letter case.
     */
    public static final Pattern hardwarePattern = Pattern.compile("^mt.*", Pattern.CASE_INSENSITIVE);

    public static boolean needsMenuKeyWorkaround() {
        // True for the LG-P920 model, for any of the three listed model names, or when a non-empty
        // hardware name matches hardwarePattern.
        return
            isLgP920()
            || Arrays.asList("ASUS_T00I", "ASUS_T00J", "Nexus S").contains(Build.MODEL)
            || (!TextUtils.isEmpty(Build.HARDWARE) && hardwarePattern.matcher(Build.HARDWARE).matches());
    }

    public static boolean isLgP920() {
        return "LG-P920".equals(Build.MODEL);
    }

    /**
     * Clears the hidden "sHasPermanentMenuKey" boolean field of android.view.ViewConfiguration,
     * so the device is treated as having no permanent MENU key.
     */
    public static void disablePermanentMenuKey(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex) {
            // Any reflection failure is swallowed, and the configuration keeps its old flag.
            ex.getLocalizedMessage();
        }
    }
}
