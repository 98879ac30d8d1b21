/*
 * Drives the contextual action bar for multi-selection in the catalog. It inflates the manage
 * menu, then on each prepare pass decides visibility, enabled state and icon for the consume,
 * manage, shortcut and delete items from the current selection and each product's download state.
 * Clicks are forwarded to the fragment's onMenuAction. Ending the mode clears the fragment's
 * action mode reference, its selection and its selection UI, in that order.
 */
package app.catalog;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.catalog.DownloadManager.DownloadStatus;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.catalog2.ProductFile.FileType;
import app.common.util.AppUtils;
import app.common.util.ResourceUtils;
import app.AppSettings;

import com.torvibex.container.CatalogoFragment;

import java.util.List;

import org.torrinex.dictionaries.R;

public class ManageActionModeCallback implements ActionMode.Callback {
    public final CatalogoFragment fragment;

    public ManageActionModeCallback(CatalogoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.getActivity().getMenuInflater().inflate(R.menu.manage_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem item;
        // Returns false, meaning the menu was not updated, while the menu is still empty or
        // nothing is selected.
        if (menu.size() == 0 || CatalogoFragment.getSelected(fragment).isEmpty()) {
            return false;
        }
        // With several products selected this is only the set's first element; the manage and
        // single-delete rules below use it only when exactly one product is selected.
        final Product product = CatalogoFragment.getSelected(fragment).iterator().next();
        // Dictionary and sound files count for manage and for single delete; the multi-selection
        // delete below also counts game files.
        List<ProductFile> files = product.getFiles(false, FileType.DICT, FileType.SOUND);
        ProductFile mainFile = product.getMainFile(false);
        for (int i = 0; i < menu.size(); i++) {
            item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.consume_purchases:
                    // When purchases can't be consumed, the item keeps whatever state it was
                    // inflated with.
                    if (CatalogoFragment.canConsumePurchases(fragment)) {
                        item.setVisible(allBasesPurchased());
                        item.setEnabled(allBasesPurchased());
                        applyMenuIcon(item, R.drawable.restart_icon, R.drawable.transparent);
                    }
                    break;
                case R.id.manage:
                    final boolean canManage;
                    if (product.isCustom()) {
                        // A custom product is manageable only when all its files are complete.
                        // Other products also qualify when the main file is DOWNLOADED and its
                        // download location is in the UPDATE state, because && binds tighter than
                        // || here.
                        canManage = (
                                CatalogoFragment.getSelected(fragment).size() == 1 &&
                                DownloadManager.getInstance().hasCompleteFiles(files));
                    } else {
                        canManage = (CatalogoFragment.getSelected(fragment).size() == 1 &&
                                (DownloadManager.getInstance().hasCompleteFiles(files) ||
                                 (DownloadStatus.DOWNLOADED == DownloadManager.getInstance().getStatus(product, mainFile)) &&
                                  EngineState.UPDATE == DownloadManager.getInstance().getDownloadLocation(mainFile).state));
                    }

                    item.setEnabled(canManage);
                    applyMenuIcon(item, R.drawable.action_mode_edit, R.drawable.action_mode_edit_dis);
                    break;
                case R.id.home_screen_shortcut:
                    if (!AppSettings.getInstance().isShortcutsEnabled() ||
                            !CatalogoFragment.isShortcutAvailable(fragment) ||
                            !AppUtils.isPinShortcutSupported(fragment.getContext())) {
                        // continue leaves this item as inflated and moves on to the next menu
                        // item.
                        continue;
                    }
                    item.setVisible(true);
                    boolean available = true;
                    for (Product selection : CatalogoFragment.getSelected(fragment)) {
                        if (!selection.isCustom()) {
                            DownloadStatus status = DownloadManager.getInstance().getStatus(selection, selection.getMainFile());
                            // Non-custom products must be downloaded or in assets
                            if (status != DownloadStatus.DOWNLOADED && status != DownloadStatus.ASSETS) {
                                available = false;
                                break;
                            }
                        }
                    }
                    // Example: one custom product ends disabled, while two custom products pass
                    // the loop untouched and stay enabled.
                    if (available && CatalogoFragment.getSelected(fragment).size() == 1) {
                        // A single custom product gets no shortcut
                        available = !CatalogoFragment.getSelected(fragment).iterator().next().isCustom();
                    }

                    item.setEnabled(available);
                    applyMenuIcon(item, R.drawable.action_mode_shortcut, R.drawable.action_mode_shortcut_dis);
                    break;
                case R.id.delete:
                    // Single selection reuses the product and files computed above;
                    // multi-selection recomputes them per product.
                    boolean canDelete = false;
                    if (CatalogoFragment.getSelected(fragment).size() == 1) {
                        if (product.isCustom()) {
                            canDelete = DownloadManager.getInstance().hasFiles(files);
                        } else {
                            boolean fileExists = DownloadManager.getInstance().hasFiles(files) ||
                                (DownloadStatus.DOWNLOADED == DownloadManager.getInstance().getStatus(product, mainFile) &&
                                 EngineState.UPDATE == DownloadManager.getInstance().getDownloadLocation(mainFile).state);
                            canDelete = fileExists;
                        }

                    } else {
                        // Enabled as soon as one selected product has something to delete
                        for (Product selection : CatalogoFragment.getSelected(fragment)) {
                            // Reset for each product; the loop stops at the first product with
                            // something to delete, so the item is enabled if any one product
                            // qualifies.
                            canDelete = false;
                            List<ProductFile> filesCp = selection.getFiles(false, FileType.DICT, FileType.SOUND, FileType.GAME);
                            if (selection.isCustom()) {
                                canDelete = DownloadManager.getInstance().hasFiles(filesCp);
                            } else {
                                ProductFile defFileCp = selection.getMainFile(false);
                                boolean fileExistsCp = DownloadManager.getInstance().hasFiles(filesCp) ||
                                        (DownloadStatus.DOWNLOADED == DownloadManager.getInstance().getStatus(selection, defFileCp) &&
                                         EngineState.UPDATE == DownloadManager.getInstance().getDownloadLocation(defFileCp).state);
                                canDelete = fileExistsCp;
                            }
                            if (canDelete) {
                                break;
                            }
                        }
                    }
                    item.setEnabled(canDelete);
                    applyMenuIcon(item, R.drawable.action_mode_delete, R.drawable.action_mode_delete_dis);
                    AppSettings.getInstance().reloadData();
                    item.setVisible(true);
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        fragment.onMenuAction(item);
        return true;
    }

    /**
     * Chooses the enabled or disabled drawable from the item's current enabled flag, so it has to
     * be called after setEnabled, as each case here does.
     */
    public final void applyMenuIcon(MenuItem item, int resEnabled, int resDisabled) {
        item.setIcon(ResourceUtils.decodeBitmapDrawable(CatalogoFragment.getHostActivity(fragment)
                .getResources(), item.isEnabled() ? resEnabled : resDisabled));
    }

    /**
     * True only when the selection is non-empty and each selected product resolves to IN_APP or
     * FULLPACK; an empty selection skips the loop and fails the final check.
     */
    public final boolean allBasesPurchased() {
        for (Product product : CatalogoFragment.getSelected(fragment)) {
            DictionaryRef ia = DictionaryRef.forProduct(product);
            if (ia != DictionaryRef.IN_APP && ia != DictionaryRef.FULLPACK) {
                return false;
            }
        }
        return !CatalogoFragment.getSelected(fragment).isEmpty();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        CatalogoFragment.setActionMode(fragment, null);
        CatalogoFragment.getSelected(fragment).clear();
        CatalogoFragment.resetSelectionUi(fragment);
    }
}
