/*
 * Decides whether the user already owns a purchase through a companion app, using inherited
 * download-task callbacks. onPurchasesRestored first looks at restored store purchases. If none
 * maps to a catalog product in state "0", it scans drmApps for packages of the current store that
 * are installed, signed with the expected certificate and declare a service whose name ends in
 * DrmInformerService. Those packages are queued in previewHolder and checked one by one through
 * checkNextPackage, and each answer arrives in onLicenseChecked. Answers go into the static
 * purchasedByPackage map, which anyPurchased reads; both touch it only while holding the
 * DrmChecker.class lock.
 */
package app.drm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import app.catalog.AppUtils;
import app.catalog.BillingHelper;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.dictionary.StoreType;
import app.license.LicenseResult;
import app.restore.PurchaseRestorer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Задача проверки покупок по конкретному словарю
 */
public class DrmChecker  extends BillingHelper.DownloadTask {

    /**
     * Describes one companion package: its name, its expected signing certificate as the character
     * string that toCharsString produces, and the store it belongs to. A null signature makes
     * onPurchasesRestored skip the certificate comparison.
     */
    public static class DrmAppEntry {
        public final String signature;
        public final String packageName;
        public final StoreType vendor;

        private DrmAppEntry(String packageName, String signature, StoreType vendor) {
            this.signature = signature;
            this.packageName = packageName;
            this.vendor = vendor;
        }

        @Override
        public boolean equals(Object o) {
            if (super.equals(o)) {
                if (o instanceof DrmAppEntry) {
                    DrmAppEntry other = (DrmAppEntry) o;
                    return TextUtils.equals(other.signature, signature) &&
                            TextUtils.equals(other.packageName, packageName) &&
                            app.catalog.CatalogUtils.areEqual(other.vendor, vendor);
                }
            }
            return false;
        }
    }

    public DrmChecker (Context context, DownloadListener dl) {
        super(context, dl);
    }


    /**
     * Last known purchase flag for each package in drmApps, shared by all instances; the static
     * block seeds each key with FALSE and onLicenseChecked overwrites it with the checker's
     * answer.
     */
    public static final HashMap<String, Boolean> purchasedByPackage = new HashMap<>();
    public static final Set<DrmAppEntry> drmApps = new HashSet<>();

    static {
        drmApps.add(new DrmAppEntry(
                "com.evrivo.oald",
                "3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a",
                StoreType.GOOGLE));
        drmApps.add(new DrmAppEntry(
                "com.oxford.oald.common.gp",
                "3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a",
                StoreType.GOOGLE));
        // Seeding FALSE up front means anyPurchased walks every known package even before any
        // check has run, and reports false until one answers true.
        for (DrmAppEntry entry : drmApps) {
            purchasedByPackage.put(entry.packageName, Boolean.FALSE);
        }
    }

    /**
     * Returns true at the first package flagged purchased, otherwise false; the loop holds the
     * class lock, the same lock onLicenseChecked takes when writing.
     */
    public static Boolean anyPurchased() {
        synchronized (DrmChecker.class) {
            for (String drmApp : purchasedByPackage.keySet()) {
                if (purchasedByPackage.get(drmApp)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPurchasesRestored(PurchaseRestorer.RestoreResult restoreResult, HashSet<Product> catalogProducts) {

        // Keeps only restored records whose product id is found in the catalog and whose purchase
        // state is the string "0"; other records are ignored.
        HashSet<Product> purchases = new HashSet<>();
        for (PurchaseRestorer.PurchaseRecord i : restoreResult.restored) {
            Product product = ProductCatalog.getInstance().findProduct(String.valueOf(i.productId));
            if (product != null && "0".equals(i.purchaseState)) {
                purchases.add(product);
            }
        }

        // A direct store purchase already exists, so the companion apps are not examined and the
        // listener gets an empty result at once.
        if (!purchases.isEmpty()) {
            listener.onRestoreResult(new HashMap<>(), new LinkedList<>());
            return;
        }

        PackageManager pm = context.getPackageManager();
        Set<String> servicesApp = new HashSet<>();
        for (DrmAppEntry entry : drmApps) {
            // Entries for a store other than StoreType.current are skipped; both registered
            // entries are GOOGLE, so on other stores nothing qualifies.
            if(!StoreType.current.equals(entry.vendor)) {
                continue;
            }
            PackageInfo pi;
            try {
                // Throws when the package is not installed, and the entry is then skipped;
                // signatures and services are requested together because both are checked below.
                pi = pm.getPackageInfo(entry.packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
            } catch (Exception e) {
                new StringBuilder("Check drm. Package '").append(entry.packageName).append("' not found ");
                continue;
            }

            new StringBuilder("Check drm. Package '").append(entry.packageName).append("' exist ");

            // проверим сертификат
            if (entry.signature != null) {
                // Only the first signing certificate is compared; an empty signature array or a
                // mismatch rejects the package.
                if (pi.signatures.length == 0 ||
                        pi.signatures[0] == null ||
                        !entry.signature.equals(pi.signatures[0].toCharsString())) {
                    new StringBuilder("Check drm. Package '").append(entry.packageName).append("' is invalid ");
                    continue;
                }
            }

            // Without a service list the package cannot answer the check, so it is skipped.
            ServiceInfo[] services = pi.services;
            if (services == null || services.length == 0 ) {
                new StringBuilder("Check drm. Package '").append(entry.packageName).append("' does not support migration (1)");
                continue;
            }
            // A suffix match accepts the service under any package prefix, and the first match is
            // enough to queue the package.
            for (ServiceInfo service : services) {
                if (service.name.endsWith("DrmInformerService")) {
                    servicesApp.add(entry.packageName);
                    break;
                }
            }
            if (!servicesApp.contains(entry.packageName)) {
                new StringBuilder("Check drm. Package '").append(entry.packageName).append("' does not support migration (2)");
            }
        }

        // If no package qualified, the listener gets an empty result; otherwise the names are
        // queued and the first check starts.
        if (servicesApp.isEmpty()) {
            listener.onRestoreResult(new HashMap<>(), new LinkedList<>());
        } else {
            previewHolder.addAll(servicesApp);
            checkNextPackage();
        }
    }

    @Override
    public void onLicenseChecked(LicenseResult result) {
        // While isProductView is set the answer is dropped: the map is not updated and no further
        // package is checked.
        if (isProductView) {
            return;
        }

        new StringBuilder("Check drm '").append(useCursive.packageName).append("' is purchased '").append(result.purchased).append("'");
        synchronized (DrmChecker.class) {
            // Stores this package's answer under the class lock, then either reports to the
            // listener once previewHolder is empty or starts the next check, so packages are
            // checked one at a time.
            purchasedByPackage.put(useCursive.packageName, result.purchased);
        }

        // если нет других пакетов для проверки, сообщаем результат
        if (previewHolder.isEmpty()) {
            listener.onRestoreResult(new HashMap<>(), new LinkedList<>());
        } else {
            checkNextPackage();
        }
    }
}
