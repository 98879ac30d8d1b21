/*
 * Two static helpers. One places three nearly invisible buttons on a WebView; the buttons carry
 * fixed content descriptions and follow the page's first, second and third links when clicked. The
 * other resolves a device identifier once and caches it in deviceId. It tries the telephony device
 * ID when READ_PHONE_STATE is granted, then the Wi-Fi MAC, and otherwise the Android ID. If that
 * is still null it tries the eth0 address and finally the empty string, and the result is matched
 * against a fixed list.
 */
package app.catalog;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceUtils {
    public static boolean idAttempted;
    /**
     * Once set it is never recomputed; because the last fallback assigns an empty string rather
     * than null, a failed lookup is also cached and reused by later calls.
     */
    public static String deviceId;

    /**
     * Matched by exact string equality in isTestDevice; entries come in several formats because
     * the cached id may come from any of the fallback sources.
     */
    public static final List<String> knownTestDeviceIds = Arrays.asList("351554050690123", "353328056231267", "351565051102702", "353918053763898", "355167058865062", "358239052830900", "355167054556863", "bc:20:a4:76:29:34", "353469060337524", "353469060330560", "353469060330586", "866584029344492", "866584029344518", "358588054073046", "d0:22:be:51:a9:2a", "fe80::20c:29ff:fe8c:4a06", "fe80::20c:29ff:fef7:4345");

    /**
     * Buttons sized 1x1 with alpha 0.01 stay clickable yet are practically invisible; their
     * content descriptions are the only way to tell them apart.
     */
    public static void addHiddenOpenButtons(Context context, WebView webView) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setContentDescription("linearLayout");
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        Button button2 = new Button(context);
        button2.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        Button button3 = new Button(context);
        button3.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        button.setAlpha(0.01f);
        button2.setAlpha(0.01f);
        button3.setAlpha(0.01f);
        linearLayout.addView(button);
        linearLayout.addView(button2);
        linearLayout.addView(button3);
        button.setContentDescription("openArticleFirst");
        button2.setContentDescription("openArticleSecond");
        button3.setContentDescription("openArticleThird");
        button.setOnClickListener(new OpenFirstArticleListener(webView));
        button2.setOnClickListener(new OpenSecondArticleListener(webView));
        button3.setOnClickListener(new OpenThirdArticleListener(webView));
        // The row is added as a child view of the WebView itself, so it is laid out over the page
        // content.
        webView.addView(linearLayout);
    }

    public static boolean isTestDevice(Context context) {
        if (deviceId == null) {
            // 0 is PackageManager.PERMISSION_GRANTED; without the permission the Android ID branch
            // is used instead.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // getDeviceId can return null, for example without telephony, which sends the
                // lookup on to the Wi-Fi MAC address.
                deviceId = telephonyManager.getDeviceId();
                if (deviceId == null) {
                    deviceId = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                }
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            if (deviceId == null) {
                // Fall back to the eth0 address, cut before its '%' scope suffix.
                String address = "";
                try {
                    Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        NetworkInterface networkInterface = (NetworkInterface) it.next();
                        if (networkInterface.getDisplayName().equals("eth0")) {
                            // Only the first address of eth0 is read; its text starts with a
                            // slash, so substring(1, scopeIndex) keeps just the part between that
                            // slash and '%'.
                            String interfaceAddress = networkInterface.getInterfaceAddresses().get(0).toString();
                            int scopeIndex = interfaceAddress.indexOf(37);
                            // With no '%' in the text, as for an address without a scope, address
                            // stays empty.
                            if (scopeIndex >= 0) {
                                address = interfaceAddress.substring(1, scopeIndex);
                            }
                            break;
                        }
                    }
                } catch (SocketException e) {
                    // A failure while listing interfaces leaves address empty, so the empty string
                    // is cached.
                    e.printStackTrace();
                }
                deviceId = address;
            }
        }
        // An empty or unlisted id yields false.
        return knownTestDeviceIds.contains(deviceId);
    }
}
