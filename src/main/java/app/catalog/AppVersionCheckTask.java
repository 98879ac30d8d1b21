/*
 * Runs one of two background jobs, chosen by whether an activity was passed in. With an activity,
 * it removes every pending product and file pair through DownloadManager while a progress dialog
 * is shown, then recreates the activity. Without one, it compares the app version name stored in
 * shared preferences with the current one. On a change it saves the new value and deletes data
 * files on every storage volume whose leading code matches no file of any catalog product. On the
 * first run, when nothing is stored yet, it only records the version.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.HashSet;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductFile;

public class AppVersionCheckTask extends AsyncTask<Context, Void, Void> {
    public AppUtils.ProgressDialog2 progressDialog;
    public ActionBarActivity activity;
    public HashSet<Pair<Product, ProductFile>> pendingPairs;

    public AppVersionCheckTask(ActionBarActivity activity, HashSet<Pair<Product, ProductFile>> pendingPairs) {
        this.activity = activity;
        this.pendingPairs = pendingPairs;
    }

    /**
     * Leaves activity null, so doInBackground takes the version-check path and needs a Context
     * passed as its first argument.
     */
    public AppVersionCheckTask() { }

    /**
     * apply() commits the edit to memory at once and writes it to disk asynchronously.
     */
    public final void saveVersion(final SharedPreferences preference, final String version) {
        final SharedPreferences.Editor e = preference.edit();
        e.putString("CurrAppVersion", version);
        e.apply();
    }

    @Override
    public Void doInBackground(Context... ctx) {
        if (this.activity != null) {
            for (final Pair<Product, ProductFile> prodAndDictInfo: pendingPairs) {
                DownloadManager.getInstance().removeProductOptionally(prodAndDictInfo.first, prodAndDictInfo.second, true);
            }
        } else {
            final String newVersion = LaunchApplication.getVersionName();
            final String currVersion;
            // Only the version-check path reads ctx[0], so a task built with an activity can be
            // executed without arguments.
            final SharedPreferences preference = ctx[0].getSharedPreferences("AppVersionSharedFile", Context.MODE_PRIVATE);
            if (preference.contains("CurrAppVersion")) {
                currVersion = preference.getString("CurrAppVersion", "");
            } else {
                currVersion = "";
            }
            // An empty stored value counts as a first launch, so the version is recorded and no
            // files are deleted.
            if (currVersion.equals("")) {
                saveVersion(preference, newVersion);
            } else if (!currVersion.equals(newVersion)) {
                saveVersion(preference, newVersion);

                // Collects the productCode of each file that has a non-null file name, across all
                // catalog products; files whose code is not in this set count as orphaned below.
                final HashSet<String> r = new HashSet<String>();
                String ar1[] = null;
                for (final Product d : ProductCatalog.getInstance().getProductList()) {
                    for (final ProductFile pf : d.getFiles()) {
                        if (pf.getFileName() != null) {
                            r.add(pf.productCode);
                        }
                    }
                }

                // Delete data files that belong to no known product
                for (final StorageVolumes.StorageVolume sv : StorageVolumes.getAllVolumes(null)) {
                    final File dir = new File(sv.path);
                    final File[] files = dir.listFiles(new DataFileFilter(this));
                    // listFiles returns null when the path is not a readable directory, so that
                    // volume is skipped.
                    if (files == null) {
                        continue;
                    }
                    for (final File f : files) {
                        // The code is the text before the first dot, cut again at the first
                        // underscore; for example "ABC_en_v2.dict" becomes "ABC_en_v2", then
                        // "ABC".
                        ar1 = f.getName().split("\\.");
                        ar1 = ar1[0].split("_");
                        if (!r.contains(ar1[0])) {
                            // The result of delete is not checked, so a file that cannot be
                            // removed simply stays.
                            f.delete();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.activity != null) {
            // The dialog exists only on the activity path, and it is created on the UI thread
            // before doInBackground starts.
            progressDialog = new AppUtils.ProgressDialog2(this.activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.activity != null) {
            // The dialog is dismissed before recreate so it is not left attached to the activity
            // being torn down.
            progressDialog.dismiss();
            activity.recreate();
        }
    }
}
