/*
 * Import progress dialog that registers itself as a WordCache listener when it is built.
 * updateProgress switches the bar from indeterminate to a percentage. setFinished either returns
 * the bar to indeterminate on failure, or fills it and, when actions were supplied, replaces the
 * OK button with the action button. Dismissing the dialog unregisters it, deferring the removal
 * through pending while listeners are being notified.
 */
package app.wordlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/** The dialog for showing import finished dialog */
public class ImportFavouritesDialog extends Dialog implements ProgressListener {
    public interface ImportDialogActions {
        String getButtonText();
        void onButtonClicked();
    }

    /**
     * Dismissal by any path, whether a button, back or a cancel, comes through here, so the dialog
     * always leaves the listener list or the pending set.
     */
    public class ImportDialogDismissListener implements OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            hashCode();
            WordCache filter = AppSettings.getInstance().getWordCache();
            // While listeners are being notified, removal is deferred
            if (filter.dispatching) {
                filter.listeners.remove(ImportFavouritesDialog.this);
            } else {
                filter.pending.add(ImportFavouritesDialog.this);
            }
        }
    }

    private class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * Dismisses before running the action. It is only attached when actions were supplied.
     */
    private class CompleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
            getExtras(ImportFavouritesDialog.this).onButtonClicked();
        }
    }

    public static ImportDialogActions getExtras(ImportFavouritesDialog dialog) {
        return dialog.extras;
    }

    public static String addButtonText() {
        return LaunchApplication.instance.getString(R.string.dlg_import_fav_add);
    }

    public static String openButtonText() {
        return LaunchApplication.instance.getString(R.string.dlg_import_fav_open);
    }

    public ProgressBar progressBar;
    public final ImportDialogActions extras;
    public View okButton;
    public TextView completeButton;

    public ImportFavouritesDialog(Context context, ImportDialogActions buttonAction) {
        super(context, R.style.ContainerDialogTheme);
        extras = buttonAction;
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        AppSettings.getInstance().getWordCache().addListener(this);

        View layout = LayoutInflater.from(context).inflate(R.layout.dlg_importing_favourites_olt, null);

        okButton = layout.findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener());

        progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        // The secondary track is filled from the start.
        progressBar.setSecondaryProgress(100);

        {
            // The completion button is looked up by resource name at runtime. It stays hidden
            // until setFinished(true) is called with actions present.
            int id = getContext().getResources().getIdentifier("after_complete_btn", "id", getContext().getPackageName());
            completeButton = (TextView) layout.findViewById(id);
            completeButton.setVisibility(View.GONE);
            if (extras != null) {
                completeButton.setText(extras.getButtonText());
                completeButton.setOnClickListener(new CompleteClickListener());
            }
        }

        setOnDismissListener(new ImportDialogDismissListener());
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void updateProgress(int progress, int total) {
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        // Converts to a percentage: for example, 3 of 12 gives 25. With total 0 the float division
        // yields NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        int progressValue = (int)((float) progress / (float) total * 100f);
        progressBar.setProgress(progressValue);
    }

    @Override
    public void setFinished(boolean success) {
        if (!success) {
            // On failure the bar returns to its indeterminate state, and the buttons are left as
            // they were.
            progressBar.setIndeterminate(true);

        } else {
            progressBar.setProgress(100);
            // Without actions the OK button stays as the only way to close the dialog.
            if (extras != null) {
                completeButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
            }
        }


    }

}
