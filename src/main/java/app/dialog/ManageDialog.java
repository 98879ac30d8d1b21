/*
 * Builds the dialog that lists a product's downloaded bases per storage volume and lets the user
 * delete them or drag them between volumes. It also builds a separate chooser for picking a
 * download volume. populate inflates one section per volume, fills it with rows for the files
 * stored there, and wires delete buttons, long-press drags and drop targets through the listener
 * classes. Those listeners call back into the static helpers here to refresh usage bars, resolve
 * destination arrays and reach contentView. Deleting and moving are left to the DeleteHandler and
 * DropHandler supplied by the caller.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.StatFs;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.catalog.AppVariant;
import app.catalog.DownloadManager;
import app.catalog.EngineState;
import app.catalog.StorageVolumes;
import app.catalog.StorageVolumes.StorageVolume;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.TextFormatter;
import app.AppSettings;
import app.io.FileUtil;

import com.torvibex.container.Utils;

import java.io.File;
import java.util.LinkedList;

import org.torrinex.dictionaries.R;

public class ManageDialog extends Dialog {

    /**
     * Called after the user confirms deleting a base. destinations holds the base's volume and,
     * for a primary emulated or non-removable volume, the internal volume too. A false result
     * leaves the row in place.
     */
    public interface DeleteHandler {
        Boolean onDelete(ManageDialog dialog,
                         Product baseSet,
                         StorageVolume[] destinations,
                         ProductFile base);
    }

    /**
     * Called when a row is dropped on another section: destinations are resolved from the source
     * volume and destination is the target. A null result counts as a refused drop; any other
     * result is returned to the drag framework after the usage bars are refreshed.
     */
    public interface DropHandler {
        Boolean onDrop(ManageDialog dialog,
                       Product baseSet,
                       StorageVolume[] destinations,
                       StorageVolume destination, ProductFile base,
                       Utils.Transformer<Boolean, Void> callback);
    }

    /**
     * When false, populate builds the views without making them this dialog's content, which lets
     * createPreview embed them elsewhere.
     */
    public final boolean standalone;

    /**
     * Root of the inflated manage layout; listeners reach it through getContentView to find the
     * scroll view and the OK button.
     */
    public View contentView;

    public ManageDialog(Activity activity,
                        Product product,
                        LinkedList<StorageVolume> destinations,
                        Runnable refresh,
                        DeleteHandler deleteHandler,
                        DropHandler dropHandler,
                        boolean standalone) {
        super(activity, R.style.ContainerDialogTheme);
        this.standalone = standalone;
        setCancelable(true);
        // Back still cancels the dialog, but a touch outside the window does not.
        setCanceledOnTouchOutside(false);
        populate(activity, product, destinations, refresh, deleteHandler, dropHandler);
    }

    public ManageDialog(Activity activity,
                        Product product,
                        LinkedList<StorageVolume> destinations,
                        Runnable refresh,
                        DeleteHandler deleteHandler,
                        DropHandler dropHandler) {
        super(activity, R.style.ContainerDialogTheme);
        this.standalone = true;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        populate(activity, product, destinations, refresh, deleteHandler, dropHandler);
    }

    /**
     * Shows a chooser of storage volumes for downloading productFile and returns the shown dialog.
     * The first volume with room for the file's missing bytes is preselected and stored as the
     * container's tag. Volumes without room cannot be focused and have their radio disabled. The
     * OK button is enabled only when some volume was preselected, and callback is handed to its
     * listener.
     */
    public static Dialog createDestinationDialog(Activity activity,
                                                 ProductFile productFile,
                                                 LinkedList<StorageVolume> destinations,
                                                 final Utils.Transformer<StorageVolume, Boolean> callback) {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.download_destination, null);

        final LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        final ScrollView scroll = (ScrollView) contentView.findViewById(R.id.scroll);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list fills the scroll view's width
        // and grows with its rows.
        scroll.addView(container, new ViewGroup.LayoutParams(-1, -2));

        int externalPartitions = 0;
        int internalPartitions = 0;

        for (StorageVolume destination : destinations) {

            // A volume counts as internal if it is the internal volume, is emulated or is not
            // removable. These counts decide whether titles need a number.
            if (destination == StorageVolumes.internalVolume || destination.emulated || !destination.removable) {
                internalPartitions++;
            } else {
                externalPartitions++;
            }
        }

        int internalIndex = 0;
        int externalIndex = 0;

        for (StorageVolume destination : destinations) {
            LayoutInflater.from(activity).inflate(R.layout.download_destionation_storage, container);
            final View item = container.getChildAt(container.getChildCount() - 1);
            item.setTag(destination);

            final TextView title = (TextView) item.findViewById(R.id.title);

            String titleText;
            if (destination == StorageVolumes.internalVolume || destination.emulated || !destination.removable) {
                // A number is added only when more than one volume of that kind exists: two
                // internal volumes become (1) and (2), while a single external volume gets no
                // suffix.
                titleText = activity.getString(R.string.download_destination_internal) +
                        (internalPartitions > 1 ? " (" + (++internalIndex) + ")" : "");

            } else {
                titleText = activity.getString(R.string.download_destination_external) +
                        (externalPartitions > 1 ? " (" + (++externalIndex) + ")" : "");

            }

            title.setText(titleText);

            updateStorageInfo(destination, item);

            final boolean hasFreeSpace = FileUtil.hasEnoughSpace(new File(destination.path), productFile.getMissingBytes(destination));

            // The container tag marks the selection, so only the first volume with enough space is
            // preselected.
            if (container.getTag() == null && hasFreeSpace) {
                item.setSelected(true);
                item.requestFocus();
                container.setTag(item);
            }

            item.setFocusable(hasFreeSpace);
            item.findViewById(R.id.radio).setEnabled(hasFreeSpace);

            item.setOnClickListener(new SelectionClickListener(hasFreeSpace, activity, container, item));
        }

        final Dialog dialog = new Dialog(activity, R.style.ContainerDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(-2, -2));

        final View ok = contentView.findViewById(R.id.ok);

        ok.setEnabled(container.getTag() != null);

        // With nothing selectable, the OK button stays disabled and gets no listener.
        if (ok.isEnabled()) {
            ok.setOnClickListener(new DismissOnResultListener(callback, container, dialog));
        }

        dialog.show();

        return dialog;
    }

    /**
     * Builds a non-standalone ManageDialog only to take its content view. The OK button and header
     * pencil are hidden so the list can be embedded in another screen, and the dialog itself is
     * not shown here.
     */
    public static View createPreview(Activity activity,
                                     Product product,
                                     LinkedList<StorageVolume> destinations,
                                     DeleteHandler deleteHandler,
                                     DropHandler dropHandler) {
        final EmptyRunnable dummy = new EmptyRunnable();
        final ManageDialog dialog = new ManageDialog(
                activity,
                product,
                destinations,
                dummy,
                deleteHandler,
                dropHandler,
                false);
        final View contentView = dialog.contentView;

        final View okButton = contentView.findViewById(R.id.ok);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(null);

        contentView.findViewById(R.id.header_pencil).setVisibility(View.GONE);

        return contentView;
    }

    public final void populate(Activity activity,
                               Product product,
                               LinkedList<StorageVolume> destinations,
                               Runnable refresh,
                               DeleteHandler deleteHandler,
                               DropHandler dropHandler) {
        // Inflated with a null parent because the view is either set as content below or returned
        // by createPreview.
        contentView = LayoutInflater.from(activity).inflate(R.layout.manage, null);

        final View progress = contentView.findViewById(R.id.progress);
        progress.setOnClickListener(new ProgressClickListener(this));

        final LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        final ScrollView scroll = (ScrollView) contentView.findViewById(R.id.scroll);
        scroll.addView(container, new ViewGroup.LayoutParams(-1, -2));

        int externalPartitions = 0;
        int internalPartitions = 0;

        for (StorageVolume destination : destinations) {
            if (destination == StorageVolumes.internalVolume || destination.emulated || !destination.removable) {
                internalPartitions++;
            } else {
                externalPartitions++;
            }
        }

        // Only files whose download status is DOWNLOADED are listed. Each is paired with the state
        // of its download location, which decides below where it is placed.
        final LinkedList<Pair<ProductFile, EngineState>> files = new LinkedList<>();

        for (ProductFile file : product.getFiles(false,
                                                 ProductFile.FileType.DICT,
                                                 ProductFile.FileType.PICT,
                                                 ProductFile.FileType.SOUND,
                                                 ProductFile.FileType.GAME)) {

            if (DownloadManager.getInstance().getStatus(product, file) != DownloadManager.DownloadStatus.DOWNLOADED) {
                continue;
            }

            files.add(new Pair<>(file, DownloadManager.getInstance().getDownloadLocation(file).state));
        }

        String messageText = activity.getString(R.string.manage_bases_message_delete);
        String purchasesText;

        messageText = activity.getString(AppVariant.VariantHolder.INSTANCE.pick(
                R.string.manage_bases_message_drag,
                R.string.manage_bases_message_drag_standalone)) + " " + messageText;
        if (AppSettings.getInstance().hasPurchases()) {
            purchasesText = activity.getString(R.string.manage_bases_message_restore_purchase);
            messageText += " " + purchasesText;
        }

        // Dragging needs at least two volumes and at least one downloaded file; with a single
        // volume there is nowhere to move a base to.
        final boolean draggable = externalPartitions + internalPartitions > 1 && !files.isEmpty();

        final TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setText(messageText);

        // Section views in the order of destinations, each tagged with its volume;
        // updateStorageInfos and ChildCountTask walk this list.
        final LinkedList<View> views = new LinkedList<>();

        int internalIndex = 0;
        int externalIndex = 0;

        for (StorageVolume destination : destinations) {
            LayoutInflater.from(activity).inflate(R.layout.manage_storage, container);
            final View item = container.getChildAt(container.getChildCount() - 1);
            item.setTag(destination);
            views.add(item);

            final TextView title = (TextView) item.findViewById(R.id.title);

            String titleText;
            if (destination == StorageVolumes.internalVolume || destination.emulated || !destination.removable) {
                titleText = activity.getString(R.string.download_destination_internal) +
                        (internalPartitions > 1 ? " (" + (++internalIndex) + ")" : "");

            } else {
                titleText = activity.getString(R.string.download_destination_external) +
                        (externalPartitions > 1 ? " (" + (++externalIndex) + ")" : "");

            }

            title.setText(titleText);

            updateStorageInfo(destination, item);

            final LinearLayout item_container = (LinearLayout) item.findViewById(R.id.content);
            // The section's content starts empty, so it holds only base rows, which ChildCountTask
            // counts.
            item_container.removeAllViews();

            for (final Pair<ProductFile, EngineState> entry : files) {
                final ProductFile file = entry.first;

                // A file in UPDATE state is listed only in the section whose path is a prefix of
                // its download location's path.
                if (entry.second == EngineState.UPDATE) {
                    if (!DownloadManager.getInstance().getDownloadLocation(file).path.startsWith(destination.path)) {
                        continue;
                    }
                } else if (DownloadManager.getFile(file, destination).length() != file.size) {
                    // Reached when this volume's copy lacks the expected size. The file is still
                    // listed when this is a primary emulated or non-removable volume other than
                    // the internal volume, and the internal volume holds a full-size copy. This
                    // matches resolveDestinations, which pairs such a volume with the internal
                    // one.
                    if (destination == StorageVolumes.internalVolume ||
                            !destination.emulated && destination.removable ||
                            !StorageVolumes.isPrimaryVolume(destination, destinations) ||
                            DownloadManager.getFile(file, StorageVolumes.internalVolume).length() != file.size) {
                        continue;
                    }
                }

                LayoutInflater.from(activity).inflate(R.layout.manage_base, item_container);

                final View baseRow = item_container.getChildAt(item_container.getChildCount() - 1);
                baseRow.setTag(file);

                final TextView name = ((TextView) baseRow.findViewById(R.id.name));

                // For an update, the size shown is the length of the file at its download location
                // rather than file.size.
                if (entry.second == EngineState.UPDATE) {
                    name.setText(DownloadManager.buildDownloadText(
                            activity,
                            false,
                            product,
                            file,
                            ((TextView) baseRow.findViewById(R.id.name)),
                            (float) 0.9,
                            (float) 0.7,
                            true,
                            new File(DownloadManager.getInstance().getDownloadLocation(file).path).length()));
                } else {
                    name.setText(DownloadManager.buildDownloadText(
                            activity,
                            false,
                            product,
                            file,
                            ((TextView) baseRow.findViewById(R.id.name)),
                            (float) 0.9,
                            (float) 0.7,
                            false,
                            file.size));
                }

                // Rows in UPDATE state get a delete button but are never draggable.
                bindBaseRow(activity,
                            product,
                            destination,
                            destinations,
                            file,
                            baseRow,
                            item_container,
                            draggable && entry.second != EngineState.UPDATE,
                            views,
                            deleteHandler);
            }

            // Each section becomes a drop target only when dragging is possible at all.
            if (draggable) {
                item.setOnDragListener(new BaseDragListener(
                        this,
                        destination,
                        item_container,
                        activity,
                        dropHandler,
                        product,
                        destinations,
                        views,
                        deleteHandler));
            }
        }

        // Non-standalone instances leave contentView unattached so the caller can embed it.
        if (standalone) {
            setContentView(contentView, new ViewGroup.LayoutParams(-2, -2));
        }

        // OK is wired in every mode; createPreview hides it and removes this listener afterwards.
        contentView.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this, refresh));
    }

    /**
     * Binds one row: its delete button gets a DeleteClickListener holding everything needed to
     * delete it, and a long press starts a drag only when draggable is true.
     */
    public final void bindBaseRow(Activity activity,
                                  Product product,
                                  StorageVolume destination,
                                  LinkedList<StorageVolume> destinations,
                                  ProductFile base,
                                  View baseView,
                                  LinearLayout container,
                                  boolean draggable,
                                  LinkedList<View> views,
                                  DeleteHandler deleteHandler) {
        baseView.findViewById(R.id.delete).setOnClickListener(
                new DeleteClickListener(
                        this,
                        activity,
                        deleteHandler,
                        product,
                        destination,
                        destinations,
                        base,
                        container,
                        baseView,
                        views));

        if (draggable) {
            baseView.setOnLongClickListener(new DragStartListener(this, destination, baseView));
        }
    }

    /**
     * Static form that forwards to the instance method.
     */
    public static void bindBaseRow(ManageDialog manager,
                                   Activity activity,
                                   Product product,
                                   StorageVolume destination,
                                   LinkedList<StorageVolume> destinations,
                                   ProductFile base,
                                   View baseView,
                                   LinearLayout container,
                                   boolean draggable,
                                   LinkedList<View> views,
                                   DeleteHandler deleteHandler) {
        manager.bindBaseRow(activity, product, destination, destinations, base, baseView, container, draggable, views,
                            deleteHandler);
    }

    /**
     * Returning false means the search key starts no search while this dialog is shown.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * Shows a volume's used and total size and sets the weights of the used bar and its spacer,
     * which add up to 100.
     */
    public static void updateStorageInfo(StorageVolume destination, View item) {
        File f = new File(destination.path);
        // Usage is measured on the volume's own folder, before the path is walked up below.
        final long used = FileUtil.folderSize(f);

        // The path may not exist as a directory, so StatFs is given the nearest existing ancestor.
        while (!f.isDirectory()) {
            f = f.getParentFile();
        }

        final StatFs stats = new StatFs(f.getAbsolutePath());

        // Capacity in bytes of the file system holding that directory.
        long total = stats.getBlockSizeLong() * stats.getBlockCountLong();
        ((TextView) item.findViewById(R.id.free)).setText(item.getContext().getString(
                R.string.download_destination_free,
                TextFormatter.formatFileSize(used),
                TextFormatter.formatFileSize(total)));

        // The percentage is kept at 3 or more while used < total, so that weight stays visible.
        // For example, total 1000 and used 10 gives 1, which is raised to 3, with 97 left for the
        // spacer.
        int percent = (int) (used / (double) total * 100.0);
        // An empty folder with used 0 also gets 3; used 250 of 1000 gives 25, with 75 for the
        // spacer.
        if (percent < 3 && used < total) {
            percent = 3;
        }

        final LinearLayout.LayoutParams usedLayout = (LinearLayout.LayoutParams) item.findViewById(R.id.used).getLayoutParams();
        usedLayout.weight = percent;
        item.findViewById(R.id.used).setLayoutParams(usedLayout);
        final LinearLayout.LayoutParams remainingLayout = (LinearLayout.LayoutParams) item.findViewById(R.id.used_spacer).getLayoutParams();
        remainingLayout.weight = 100 - percent;
        item.findViewById(R.id.used_spacer).setLayoutParams(remainingLayout);
    }

    /**
     * Refreshes every section in views, reading each one's volume from the tag set in populate.
     */
    public final void updateStorageInfos(LinkedList<View> views) {
        for (View view : views) {
            updateStorageInfo((StorageVolume) view.getTag(),
                              view);
        }
    }

    public static void updateStorageInfos(ManageDialog manager, LinkedList<View> views) {
        manager.updateStorageInfos(views);
    }

    /**
     * Returns the volume plus the internal volume when the volume is a primary emulated or
     * non-removable one other than the internal volume; otherwise it returns just the volume.
     */
    public final StorageVolume[] resolveDestinations(StorageVolume destination, LinkedList<StorageVolume> destinations) {
        return destination != StorageVolumes.internalVolume && (destination.emulated || !destination.removable) &&
                StorageVolumes.isPrimaryVolume(destination, destinations) ?
                new StorageVolume[] {destination, StorageVolumes.internalVolume} :
                new StorageVolume[] {destination};
    }

    /**
     * Static form used by the drag and delete listeners.
     */
    public static StorageVolume[] resolveDestinations(ManageDialog manager, StorageVolume destination, LinkedList<StorageVolume> destinations) {
        return manager.resolveDestinations(destination, destinations);
    }

    /**
     * Static accessor that listeners use to find views inside the dialog's layout.
     */
    public static View getContentView(ManageDialog manager) {
        return manager.contentView;
    }
}
