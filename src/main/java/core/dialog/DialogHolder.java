package core.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import org.torrinex.dictionaries.R;

/** Holds the progress dialog a screen shows while it is busy (an import); null when none shows. */
public class DialogHolder {

    public Dialog dialog;

    public void show(FragmentActivity activity) {
        if (dialog == null) {
            dialog = ProgressDialog.show(activity, null, activity.getString(R.string.import_progress), true, false);
        }
    }
}
