/*
 * Implements clipboard ("buffer") input. In demo mode it only shows a purchase prompt. Otherwise
 * it sends the trimmed text of the first clip item to ShareActivity as a plain-text send intent
 * tagged with the current product id. If there is no usable text, it shows a snackbar and
 * registers a retry runnable on the activity.
 */
package app.search.input;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import app.catalog.AppUtils;
import app.search.mode.InputResult;
import app.search.mode.SearchMode;
import app.AppSettings;
import app.main.snackbar.SnackbarHelper;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;

import org.torrinex.dictionaries.R;

public class BufferInputHandler implements InputHandler {
    public final ActionBarActivity activity;
    /**
     * The snackbar from the latest empty-clipboard attempt; each such attempt replaces it.
     */
    public SnackbarHelper dialog;

    public BufferInputHandler(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform(final InputResult results) {
        if (LaunchApplication.isDemo()) {
            AppUtils.showConfirmDialog(activity, activity.getString(R.string.buffer_buy_to_use), new BuyBufferAction(this));
            return;
        }

        // Only the first item is read. text stays null when there is no clip, no item, or no text
        // form for the item.
        String text = null;
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence clipboardText = clip.getItemAt(0).getText();
            text = clipboardText != null ? clipboardText.toString().trim() : null;
        }
        // For example, "  hello " sends "hello", while "   " trims to "" and falls through to the
        // snackbar.
        if (text != null && text.length() != 0) {
            activity.startActivity(new Intent(activity, ShareActivity.class)
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .putExtra("PRODUCT_ID", LaunchApplication.getCurrentProduct().productId)
                    .setType("text/plain"));
        } else {
            View contentView = activity.findViewById(android.R.id.content);
            // Without a content view, neither a snackbar nor a retry is set up.
            if (contentView != null) {
                if (AppSettings.getInstance().isBufferHintEnabled()) {
                    // With the hint enabled, the snackbar gets duration 0 plus a dismiss action in
                    // the configured color; otherwise it gets duration 5000 and no action.
                    dialog = SnackbarHelper.make(contentView, R.string.buffer_empty_message, 0);

                    DismissBufferAction runnableAction = new DismissBufferAction(this);
                    dialog.setAction(dialog.context.getText(R.string.buffer_dismiss_acton), runnableAction);
                    dialog.setActionColor(AppSettings.getInstance().getSnackbarColor(activity.getResources()));
                } else {
                    dialog = SnackbarHelper.make(contentView, R.string.buffer_empty_message, 5000);
                }
                dialog.show();
                // The retry is registered whichever snackbar variant was shown.
                activity.setPendingRunnable(new RetryBufferAction(this));
            }
        }
    }

    @Override
    public SearchMode getType() {
        return SearchMode.BUFFER;
    }

    @Override
    public boolean isEnabled() {
        // Demo restrictions are applied in perform, not here.
        return true;
    }

}
