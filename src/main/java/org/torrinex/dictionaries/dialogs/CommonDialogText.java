/*
 * Shows a dialog whose content is a single message view filled from TextDialogArgs. Static helpers
 * build the arguments and show the dialog through showDialog with no receiver. Subclasses such as
 * the list dialog reuse setTextOrHide for their extra text views.
 */
package org.torrinex.dictionaries.dialogs;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.torrinex.dictionaries.R;

public class CommonDialogText extends CommonDialogFragment {

    /**
     * Uses the UNKNOWN type, so the fragment tag comes from the arguments' tag name.
     */
    public static CommonDialogText showText(FragmentActivity activity, String message) {
        return showText(activity, message, DialogType.UNKNOWN);
    }

    public static CommonDialogText showText(FragmentActivity activity, String message, String title, DialogType type) {
        return new CommonDialogText().showDialog(activity, new TextDialogArgs().withMessage(title).withButtons(DialogButton.OK).withTitle(message), type, null);
    }

    /**
     * Shows the message with a single OK button.
     */
    public static CommonDialogText showText(FragmentActivity activity, String message, DialogType type) {
        return new CommonDialogText().showDialog(activity, new TextDialogArgs().withMessage(message).withButtons(DialogButton.OK), type, null);
    }

    /**
     * A non-null string takes precedence over the resource id, and a null string with a zero id
     * hides the view. The base class title does the opposite and prefers the resource.
     */
    protected static void setTextOrHide(TextView view, String msg, @StringRes int msgRes) {
        if (msg == null && msgRes == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (msg != null) {
                view.setText(msg);
            } else {
                view.setText(msgRes);
            }
        }
    }

    /**
     * Button clicks reach the host activity if it is a DialogListener, and also go out as a local
     * broadcast.
     */
    public static CommonDialogText showTwoButtons(FragmentActivity activity, String message, DialogType type) {
        return new CommonDialogText().showDialog(activity, new TextDialogArgs().withMessage(message).withButtons(DialogButton.POSITIVE, DialogButton.NEGATIVE), type, null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.common_dialog_text, container, false);
        bindMessage((TextView) root.findViewById(R.id.common_dialog_message));
        return root;
    }

    /**
     * args must be a TextDialogArgs, or the cast throws ClassCastException.
     */
    protected void bindMessage(TextView tv) {
        setTextOrHide(tv, ((TextDialogArgs) args).message, ((TextDialogArgs) args).messageRes);
    }
}
