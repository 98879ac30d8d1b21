/*
 * Tracks and drives downloads of product files. It starts requests through a Downloader and
 * decides for each file whether it is bundled in assets, complete on a storage volume,
 * downloading, or missing; it can also cancel downloads and delete files. getStatus is the hub. It
 * remembers the asset check per file URL in statusCache and the resolved status and path in
 * pathCache, and asks the downloader whether a task for that URL is active. startTask, removeFiles
 * and clearPathCache drop pathCache entries so that the next getStatus call scans the disk again.
 * The static helpers choose a storage volume, directly or through a dialog, and check network and
 * free space before calling startDownload, which enqueues the request and notifies
 * UpdateListeners.
 */
package app.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.widget.TextView;

import app.AppSettings;
import app.catalog.broadcast.DownloadBroadcast;
import app.catalog.broadcast.DownloadBroadcastExtras;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.AssetFiles;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;
import app.dialog.ManageDialog;
import app.dictionary.Language;
import app.io.FileUtil;
import license.LicenseChecker;

import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import downloader.DownloadInfo;
import downloader.DownloadListener;
import downloader.DownloadRequest;
import downloader.DownloadResult;
import downloader.Downloader;
import downloader.MessageProvider;
import downloader.NotificationBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.torrinex.dictionaries.R;

/**
 * getInstance creates one shared instance lazily from the application object. The constructor
 * registers a broadcast receiver, so every construction adds another receiver.
 */
public class DownloadManager {
  public static DownloadManager instance;
  public final Context context;
  public final Downloader downloader;
  /**
   * Keyed by file URL, the URL also being the download id. A cached MISSED entry keeps being
   * returned, so a file that appears later is only noticed after startTask, removeFiles or
   * clearPathCache drops the entry.
   */
  public final HashMap<String, StatusEntry> pathCache;
  public final List<DownloadBroadcast> listeners = new ArrayList<>();
  /**
   * Download info for URLs whose task startTask started with non-null info. removeFiles cancels
   * and forgets tasks by this key.
   */
  public final HashMap<String, DownloadInfo> pendingTasks;
  /**
   * Holds only the outcome of the asset lookup. ASSETS ends getStatus at once; MISSED just means
   * the file is not bundled, and the disk checks still run.
   */
  public final HashMap<String, DownloadStatus> statusCache;

  public static final class StatusEntry {
    public final DownloadStatus status;
    /**
     * Null when status is MISSED. NORMAL marks a file found on a volume; UPDATE marks a dictionary
     * reached through its stored path.
     */
    public final DownloadLocation location;

    private StatusEntry(DownloadStatus status, DownloadLocation location) {
      this.status = status;
      this.location = location;
    }
  }

  public interface DownloadCallback {
    Boolean handle(Product product, StorageVolumes.StorageVolume[] storageVolumeArr, ProductFile productFile);
  }

  public enum DownloadStatus {
    MISSED,
    ASSETS,
    DOWNLOADED,
    DOWNLOADING;

    /**
     * With no arguments this returns false.
     */
    public boolean isAnyOf(DownloadStatus... statuses) {
      for (DownloadStatus status : statuses) {
        if (this == status) {
          return true;
        }
      }
      return false;
    }
  }

  public interface UpdateListener extends DownloadListener {
    void onUpdate();

    void onVisibilityChanged(boolean visibility);
  }

  public static class DownloadMessageProvider implements MessageProvider {
    public final Context context;

    public DownloadMessageProvider(Context context2) {
      this.context = context2;
    }

    @Override
    public NotificationBuilder createNotificationBuilder() {
      return new NotificationFactory(this);
    }

    @Override
    public String getNotificationText(DownloadInfo info, MessageProvider.TextType type) {
      // These are the Product and ProductFile that startDownload stores under "product" and
      // "base".
      Product product = (Product) info.request.extras.get("product");
      ProductFile productFile = (ProductFile) info.request.extras.get("base");
      // Text kinds are picked by ordinal, so the cases follow the declared order of
      // MessageProvider.TextType. Reordering that enum changes which text is produced.
      switch (type.ordinal()) {
        case 0:
          // Result ordinals 0 and 1 give the in-progress text, 4 the success text, and any other
          // result the error text.
          switch (info.result.ordinal()) {
            case 0:
            case 1:
              return ResourceUtils.getStringById(R.string.downloading);
            case 4:
              return ResourceUtils.getStringById(R.string.download_success);
            default:
              return ResourceUtils.getStringById(R.string.download_error);
          }
        case 1:
          // Only file type ordinals 0 to 2 have a title here; any other type throws.
          switch (productFile.fileType.ordinal()) {
            case 0:
              return product.getTitle(" ", true);
            case 1:
              return ResourceUtils.getStringByName("download_pict_notification");
            case 2:
              String language = AppSettings.getInstance().getLanguageName(productFile);
              return ResourceUtils.getStringById(R.string.download_sound_notification).replace("%lang%", language);
            default:
              throw new IllegalArgumentException();
          }
        case 2:
          // Only a dictionary file that finished successfully gets this extra line. Every other
          // case yields null.
          if (ProductFile.FileType.DICT != productFile.fileType || !DownloadResult.SUCCESSFULL.equals(info.result)) {
            return null;
          }
          return ResourceUtils.getStringById(R.string.app_ready_for_use);
        case 3:
          return ResourceUtils.getFormattedString(R.string.download_size_of, new Object[]{TextFormatter.formatFileSize(info.bytesDone), TextFormatter.formatFileSize(info.request.totalSize)});
        case 4:
          // Remaining time in milliseconds is bytes left divided by bytes per second. For example,
          // 10,000,000 total, 4,000,000 done and speed 500,000 give 6,000,000 * 1000 / 500,000 =
          // 12,000.
          return ResourceUtils.getFormattedString(R.string.download_remaining, new Object[]{TextFormatter.formatDuration((info.request.totalSize - info.bytesDone) * 1000L / info.speed)});
        case 5:
          return TextFormatter.formatFileSize(info.speed) + "/s";
        default:
          throw new IllegalArgumentException();
      }
    }
  }

  public static DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager(LaunchApplication.instance);
    }
    return instance;
  }

  public DownloadManager(Context context2) {
    this.context = context2;
    this.downloader = new Downloader(context2, new DownloadMessageProvider(context2.getApplicationContext()));
    this.downloader.progressHandler = new MyProgressHandler(this);
    // Broadcasts sent by broadcastState with this action come back to this manager through the
    // receiver.
    context2.registerReceiver(new DownloadBroadcastReceiver(this), new IntentFilter(DownloadBroadcast.ACTION));
    this.statusCache = new HashMap<>(50);
    this.pathCache = new HashMap<>(50);
    this.pendingTasks = new HashMap<>(50);
  }

  /**
   * Builds a download or downloaded label for the file type, with the "%size%" placeholder
   * replaced by the formatted size. It can optionally fade and shrink the size part and strike
   * through the whole text.
   */
  public static SpannableStringBuilder buildDownloadText(Context context, boolean download, Product product, ProductFile productFile, TextView view,
      Float sizeScale, Float alpha, boolean strikethrough, Long size) {
    String text;
    // Ordinal 3 is not handled and throws, as does any unknown type.
    switch (productFile.fileType.ordinal()) {
      case 0:
        text = context.getString(AppSettings.getInstance().getDownloadLabelId(context, download, product));
        break;
      case 1:
        text = ResourceUtils.getStringByName(download ? "download_pict" : "downloaded_pict");
        break;
      case 2:
        String language = AppSettings.getInstance().getLanguageName(productFile);
        text = context.getString(download ? R.string.download_sound : R.string.downloaded_sound).replace("%lang%", language);
        break;
      case 4:
        text = context.getString(download ? R.string.download_game : R.string.downloaded_game)
            .replace("%lang%",
                context.getString(ResourceUtils.getStringId(Language.fromCode(productFile.getLanguage()).resourceName)));
        break;
      default:
        throw new IllegalArgumentException();
    }
    // The index is taken before substitution, so the spans below cover exactly the formatted size
    // where the placeholder stood. This relies on the label containing "%size%".
    int sizeStart = text.indexOf("%size%");
    String sizeText = TextFormatter.formatFileSize(size);
    String result = text.replace("%size%", sizeText);
    SpannableStringBuilder builder = new SpannableStringBuilder(result);
    if (alpha != null && alpha <= 1.0F && alpha >= 0.0F) {
      // Scale the alpha channel of the view's text color, keeping its RGB part
      float currentAlpha = view.getCurrentTextColor() >>> 24 & 0xff;
      // For alpha 0.5 and a color of 0xFF336699: currentAlpha is 255, 0.5 * 255 = 127.5 truncates
      // to 127, and shifting gives 0x7F000000, so the span color is 0x7F336699.
      int scaledAlpha = (int) (alpha * currentAlpha) << 24;
      int color = view.getCurrentTextColor() & 0xffffff | scaledAlpha;
      // Flag 33 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
      builder.setSpan(new ForegroundColorSpan(color), sizeStart, sizeText.length() + sizeStart, 33);
    }
    // A null scale, or one outside 0 to 1, leaves the size at normal text size.
    if (sizeScale != null && sizeScale <= 1.0F && sizeScale >= 0.0F) {
      float scale = sizeScale;
      builder.setSpan(new RelativeSizeSpan(scale), sizeStart, sizeText.length() + sizeStart, 33);
    }
    if (strikethrough) {
      builder.setSpan(new StrikethroughSpan(), 0, result.length(), 33);
    }
    return builder;
  }

  /**
   * Records the download in AppSettings, builds a request keyed by the file URL with the product
   * and file as extras, and enqueues it to start at once. It then refreshes UpdateListeners and
   * runs a license check.
   */
  public void startDownload(Product product, ProductFile productFile, StorageVolumes.StorageVolume destination) {
    String basePath = destination.path;
    File targetDir = new File(basePath);
    // The volume folder is created first so the request has an existing target directory.
    if (!targetDir.exists()) {
      targetDir.mkdirs();
    }
    AppSettings.getInstance().rememberDownload(product, productFile);
    DownloadRequest request = new DownloadRequest();
    request.extras.put("product", product);
    request.extras.put("base", productFile);
    request.id = productFile.url;
    request.target = targetDir;
    request.fileName = productFile.getFileName();
    request.totalSize = productFile.size;
    request.autoStart = true;
    // Word-form files, game files and any demo file are always downloaded from the start and never
    // resumed.
    request.resumable = !Arrays.asList(new ProductFile.FileType[]{ProductFile.FileType.WORDFORM, ProductFile.FileType.GAME}).contains(productFile.fileType) && !productFile.demo;
    request.headers = new LinkedList<>();
    Object[] objArr = new Object[5];
    objArr[0] = Build.VERSION.RELEASE;
    objArr[1] = Build.MANUFACTURER;
    objArr[2] = Build.MODEL;
    objArr[3] = this.context.getPackageName();
    // Used in the header when the package lookup fails.
    String versionName = "unknown";
    try {
      versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    objArr[4] = versionName;
    // Gives "Android/<release>; <manufacturer>/<model>; <package>/<versionName>". Locale.US keeps
    // the formatting stable across device locales.
    request.headers.add(new Pair<>("User-Agent", String.format(Locale.US,  "Android/%s; %s/%s; %s/%s", objArr)));
    this.downloader.enqueue(request);
    notifyListenersChanged();
    LicenseChecker.runCheck(this.context, true);
  }

  public void startProductTask(Product product, boolean flag) {
    new ProductTask(this, product, flag).execute(new Void[0]);
  }

  public static File getFile(ProductFile productFile, StorageVolumes.StorageVolume storageVolume) {
    return new File(storageVolume.path, productFile.getFileName());
  }

  /**
   * Reading the "llbf_" path also removes it from the store, so only the first call after
   * storePath sees the value.
   */
  public static String getStoredPath(Product product) {
    LaunchApplication app = LaunchApplication.instance;
    PrefStore store = PrefStore.Bases;
    String str = PrefStore.open(app, store).getString("llbf_" + product.productId, null);
    if (!TextUtils.isEmpty(str)) {
      PrefStore.open(LaunchApplication.instance, store).edit().remove("llbf_" + product.productId).apply();
    }
    return str;
  }

  public static void selectStorage(Activity activity, ProductFile part, Utils.Transformer<StorageVolumes.StorageVolume, Void> transformer) {
    LinkedList<StorageVolumes.StorageVolume> list = StorageVolumes.listVolumes(null);
    // No volumes, or a single emulated or non-removable one, means there is no choice to offer.
    // The dialog is skipped and the file check runs before the network check.
    if (list.isEmpty() || (list.size() == 1 && (list.getFirst().emulated || !list.getFirst().removable))) {
      // Falls back to the internal volume when none was listed.
      StorageVolumes.StorageVolume first = !list.isEmpty() ? list.getFirst() : StorageVolumes.internalVolume;
      if (Utils.verifyDownloadedFile(activity, first, part) && Utils.ensureNetwork(activity)) {
        transformer.transform(first);
        return;
      }
      return;
    }
    if (!Utils.ensureNetwork(activity)) {
      return;
    }
    // Internal storage is offered as an extra choice only when no listed volume is emulated or
    // non-removable.
    if (!StorageVolumes.containsEmulated(list) && !StorageVolumes.hasNonRemovable(list)) {
      list.add(StorageVolumes.internalVolume);
    }
    ManageDialog.createDestinationDialog(activity, part, list, new FileCheckCallback(part, activity, transformer));
  }

  public static void showDownloadDialog(Activity activity, Product product, DownloadCallback downloadCallback, Runnable runnable) {
    LinkedList<StorageVolumes.StorageVolume> list = StorageVolumes.listVolumes(null);
    if (!(StorageVolumes.containsEmulated(list) || StorageVolumes.hasNonRemovable(list))) {
      list.add(StorageVolumes.internalVolume);
    }
    // The same internal-volume rule as selectStorage decides the list shown in the dialog.
    new ManageDialog(activity, product, list, runnable, new CompletionListener(downloadCallback, activity, runnable), new DownloadCheckListener(activity, downloadCallback, runnable)).show();
  }

  public static void storePath(Product product, String str) {
    PrefStore.open(LaunchApplication.instance, PrefStore.Bases).edit().putString("llbf_" + product.productId, str).apply();
  }

  public static boolean downloadProduct(Activity activity, Product product) {
    boolean started = false;
    // Only dictionary files are considered.
    Iterator<ProductFile> it = product.getFiles(true, new ProductFile.FileType[]{ProductFile.FileType.DICT}).iterator();
    while (true) {
      boolean startedSoFar = started;
      if (!it.hasNext()) {
        if (startedSoFar) {
          AppUtils.currentProduct = product;
        }
        return startedSoFar;
      }
      // The non-short-circuit OR makes every dictionary file get a start attempt even after one
      // succeeds. The product becomes current only if at least one started.
      started = tryStartDownload(activity, product, it.next()) | startedSoFar;
    }
  }

  public static boolean tryStartDownload(Activity activity, Product product, ProductFile productFile) {
    for (StorageVolumes.StorageVolume volume : StorageVolumes.getAllVolumes(null)) {
      // The first volume with room for the bytes still missing on it wins.
      if (!FileUtil.hasEnoughSpace(new File(volume.path), productFile.getMissingBytes(volume))) {
        continue;
      }
      if (!Utils.ensureNetwork(activity)) {
        // A failed network check ends the search without trying other volumes and without the
        // space toast.
        return false;
      }
      getInstance().startDownload(product, productFile, volume);
      return true;
    }
    Utils.showInsufficientDownloadToast(activity);
    return false;
  }

  public static boolean isSuccessful(Intent intent) {
    // An intent without the "info_status" extra counts as successful.
    return !intent.hasExtra("info_status") || DownloadResult.SUCCESSFULL == intent.getSerializableExtra("info_status");
  }

  public static boolean hasCompleteFile(StorageVolumes.StorageVolume[] storageVolumes, ProductFile productFile) {
    for (StorageVolumes.StorageVolume storageVolume : storageVolumes) {
      // Only an exact size match counts as complete; a partial or larger file does not.
      if (getFile(productFile, storageVolume).length() == productFile.size) {
        return true;
      }
    }
    return false;
  }

  public static boolean deleteStoredPath(Product product) {
    String storedPath = getStoredPath(product);
    // getStoredPath also clears the stored key, so the key is gone even when the file delete
    // fails.
    return !TextUtils.isEmpty(storedPath) && new File(storedPath).delete();
  }

  public static void clearPathCache() {
    getInstance().pathCache.clear();
  }

  public static boolean hasPendingDownload(List<ProductFile> list) {
    for (ProductFile productFile : list) {
      if (getInstance().pendingTasks.containsKey(productFile.url)) {
        return true;
      }
    }
    return false;
  }

  public DownloadLocation getDownloadLocation(ProductFile productFile) {
    // Reads only the cache. It returns null until getStatus has resolved this file.
    StatusEntry statusEntry = this.pathCache.get(productFile.url);
    if (statusEntry == null) {
      return null;
    }
    return statusEntry.location;
  }

  public final void broadcastState(DownloadInfo downloadInfo, DownloadListener.Event event) {
    // Only STATE events are broadcast. Failures while sending are printed and swallowed.
    if (event == DownloadListener.Event.STATE) {
      try {
        Intent putExtras = new Intent(DownloadBroadcast.ACTION).putExtras(new DownloadBroadcastExtras(downloadInfo, event).extras);
        this.context.sendBroadcast(putExtras);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public final void updateListeners(boolean z) {
    for (DownloadListener downloadListener : this.downloader.getListeners()) {
      if (downloadListener instanceof UpdateListener) {
        ((UpdateListener) downloadListener).onVisibilityChanged(z);
      }
    }
  }

  public boolean removeProduct(Product product, ProductFile productFile) {
    return removeFiles(product, productFile, StorageVolumes.getAllVolumes(null), false);
  }

  /**
   * Cancels any pending task for the file, deletes it from every given volume, and for a non-demo
   * dictionary also deletes its stored-path file. It returns whether anything was deleted.
   */
  public final boolean removeFiles(Product product, ProductFile productFile, List<StorageVolumes.StorageVolume> list, boolean quiet) {
    if (productFile == null) {
      return false;
    }
    String str = productFile.url;
    if (this.pendingTasks.containsKey(str)) {
      // The shared lookup request addresses a download by its id
      DownloadRequest lookup = DownloadRequest.LOOKUP;
      lookup.id = str;
      this.downloader.cancel(lookup);
      this.pendingTasks.remove(str);
    }
    boolean removed = false;
    for (StorageVolumes.StorageVolume storageVolume : list) {
      // The compound OR keeps going, so the file is deleted on every volume, not just the first
      // one that has it.
      removed |= getFile(productFile, storageVolume).delete();
    }
    // Dropping the cached entry makes the next getStatus scan the disk again. statusCache keeps
    // its asset result.
    this.pathCache.remove(str);
    if (productFile.fileType == ProductFile.FileType.DICT && !productFile.demo) {
      removed |= deleteStoredPath(product);
    }
    if (removed && !quiet) {
      // Listeners hear of the change only when a file was actually deleted and quiet is false.
      updateListeners(false);
    }
    return removed;
  }

  public boolean removeProductOptionally(Product product, ProductFile productFile, boolean quiet) {
    return removeFiles(product, productFile, StorageVolumes.getAllVolumes(null), quiet);
  }

  public boolean cancelDownloading(Product product, ProductFile... products) {
    boolean hasCanceled = false;
    for (ProductFile productFile : products) {
      // getStatus can itself call startTask and refresh caches before the status is compared.
      if (productFile != null && getStatus(product, productFile) == DownloadStatus.DOWNLOADING) {
        DownloadRequest lookup = DownloadRequest.LOOKUP;
        lookup.id = productFile.url;
        this.downloader.stop(lookup);
        notifyListenersChanged();
        hasCanceled = true;
      }
    }
    return hasCanceled;
  }

  public final boolean startTask(String str, DownloadInfo downloadInfo) {
    DownloadRequest lookup = DownloadRequest.LOOKUP;
    lookup.id = str;
    // A false result drops any pending entry for this URL.
    if (!this.downloader.start(lookup)) {
      this.pendingTasks.remove(str);
      return false;
    }
    // A running task makes any cached disk status stale, so the entry is dropped.
    this.pathCache.remove(str);
    if (downloadInfo != null) {
      this.pendingTasks.put(str, downloadInfo);
    }
    return true;
  }

  public boolean removeProducts(List<Product> list) {
    boolean z = false;
    for (Product product : list) {
      for (ProductFile productFile : product.getFiles()) {
        z |= removeProduct(product, productFile);
      }
    }
    return z;
  }

  /**
   * Resolves a status in order: bundled asset, active download, cached disk status, complete file
   * on any volume, stored dictionary path, and otherwise MISSED. Every disk result is cached in
   * pathCache.
   */
  public DownloadStatus getStatus(Product product, ProductFile productFile) {
    if (productFile == null) {
      return null;
    }
    String str = productFile.url;
    // Only an ASSETS entry is returned here; a MISSED entry falls through to the live checks.
    if (this.statusCache.containsKey(str)) {
      DownloadStatus cached = this.statusCache.get(str);
      if (cached == DownloadStatus.ASSETS) {
        return cached;
      }
    } else {
      boolean inAssets = false;
      String folder = productFile.getFolder();
      // A null or empty folder skips the asset lookup, and the file is recorded as not bundled.
      if (folder != null && !"".equals(folder)) {
        String sdcFileName = productFile.getSdcFileName();
        inAssets = AssetFiles.findAssetPath(LaunchApplication.instance, folder, sdcFileName) != null;
      }
      if (inAssets) {
        DownloadStatus assets = DownloadStatus.ASSETS;
        this.statusCache.put(str, assets);
        return assets;
      }
      this.statusCache.put(str, DownloadStatus.MISSED);
    }
    // Checked before pathCache, so a running download always reports DOWNLOADING even over a
    // cached DOWNLOADED.
    if (startTask(str, null)) {
      return DownloadStatus.DOWNLOADING;
    }
    if (this.pathCache.containsKey(str)) {
      return this.pathCache.get(str).status;
    }
    // Volumes are scanned in order; the first one holding a matching file decides.
    for (StorageVolumes.StorageVolume next : StorageVolumes.getAllVolumes(null)) {
      File file = getFile(productFile, next);
      if (file.length() == productFile.size) {
        DownloadStatus downloaded = DownloadStatus.DOWNLOADED;
        this.pathCache.put(str, new StatusEntry(downloaded, new DownloadLocation(EngineState.NORMAL, file.getAbsolutePath())));
        return downloaded;
      }
      if (productFile.fileType != ProductFile.FileType.SOUND) {
        continue;
      }
      // Sound files may still lie under their sdc name; adopt them when complete
      File file2 = new File(next.path, productFile.getSdcFileName());
      if (!file2.exists()) {
        continue;
      }
      // A leftover under the sdc name with the wrong size is deleted and the scan goes on.
      if (file2.length() != productFile.size) {
        file2.delete();
        continue;
      }
      File file3 = new File(next.path, productFile.getFileName());
      // If the rename fails, the complete file is still used under its sdc name.
      File found = file2.renameTo(file3) ? file3 : file2;
      DownloadStatus downloaded = DownloadStatus.DOWNLOADED;
      this.pathCache.put(str, new StatusEntry(downloaded, new DownloadLocation(EngineState.NORMAL, found.getAbsolutePath())));
      return downloaded;
    }
    // Only for non-demo dictionaries is a path saved with storePath consulted when no volume holds
    // the file.
    if (productFile.fileType == ProductFile.FileType.DICT && !productFile.demo) {
      String string = PrefStore.open(LaunchApplication.instance, PrefStore.Bases).getString("llbf_" + product.productId, null);
      if (!TextUtils.isEmpty(string)) {
        File file4 = new File(string);
        // Stored files whose name contains "demo" or is 8 characters long are discarded, and their
        // stored path and file are deleted.
        if (file4.getName().contains("demo") || file4.getName().length() == 8) {
          deleteStoredPath(product);
          string = null;
        }
      }
      // The path must also lie on a known storage volume and be a regular file to count.
      if (!TextUtils.isEmpty(string) && StorageVolumes.isPathOnStorage(string)) {
        File file5 = new File(string);
        if (file5.isFile()) {
          DownloadStatus downloaded = DownloadStatus.DOWNLOADED;
          this.pathCache.put(str, new StatusEntry(downloaded, new DownloadLocation(EngineState.UPDATE, file5.getAbsolutePath())));
          return downloaded;
        }
      }
    }
    DownloadStatus missed = DownloadStatus.MISSED;
    // Cached with no location, so this MISSED answer sticks until the entry is cleared.
    this.pathCache.put(str, new StatusEntry(missed, null));
    return missed;
  }

  public boolean hasFiles(List<ProductFile> list) {
    for (ProductFile productFile : list) {
      Iterator<StorageVolumes.StorageVolume> it = StorageVolumes.getAllVolumes(null).iterator();
      while (it.hasNext()) {
        // Any regular file under the expected name counts, whatever its size. hasCompleteFiles
        // requires the exact size.
        if (getFile(productFile, it.next()).isFile()) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasAnyStoredFiles() {
    for (StorageVolumes.StorageVolume storageVolume : StorageVolumes.getAllVolumes(null)) {
      // A null listing, for example for a missing folder, is treated like an empty one.
      File[] listFiles = new File(storageVolume.path).listFiles(new PartialFileFilter(this));
      if (listFiles != null && listFiles.length > 0) {
        return true;
      }
    }
    return false;
  }

  public final void notifyListenersChanged() {
    // Only listeners that are UpdateListeners are told; updateListeners reaches the same set with
    // a visibility flag.
    for (DownloadListener downloadListener : this.downloader.getListeners()) {
      if (downloadListener instanceof UpdateListener) {
        ((UpdateListener) downloadListener).onUpdate();
      }
    }
  }

  public boolean hasCompleteFiles(List<ProductFile> list) {
    for (ProductFile productFile : list) {
      Iterator<StorageVolumes.StorageVolume> it = StorageVolumes.getAllVolumes(null).iterator();
      while (true) {
        if (!it.hasNext()) {
          break;
        } else if (getFile(productFile, it.next()).length() == productFile.size) {
          return true;
        }
      }
    }
    return false;
  }
}
