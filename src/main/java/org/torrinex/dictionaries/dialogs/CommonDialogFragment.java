package org.torrinex.dictionaries.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.evrivo.branding.BrandingManager;

import org.torrinex.dictionaries.R;

/**
 * Base for dialogs that report show, cancel, dismiss and button events as synchronous local
 * broadcasts. Each shown dialog gets its own broadcast action, the prefix plus its request code,
 * so a receiver only hears the dialog it was registered on.
 */
public abstract class CommonDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    public static final String ON_CANCEL_ACTION = CommonDialogFragment.class + ".oncancel";
    public static final String ON_SHOW_ACTION = CommonDialogFragment.class + ".onshow";
    public static final String ON_DISMISS_ACTION = CommonDialogFragment.class + ".ondismiss";

    /**
     * The action which identifies buttons event.
     *
     * @see {@link #onButtonPressed(int)}
     */
    public static final String BUTTONS_KEY = CommonDialogFragment.class + ".buttons";

    /**
     * Extra key in the intent with received local broadcast result.
     * Contains clicked button type.
     */
    public static final String BUTTON_TYPE_KEY = CommonDialogFragment.class + ".button_type";

    /**
     * Extra key in the intent of the broadcast result.
     * Contains the arguments of the dialog fragment.
     */
    public static final String SENDER_ARGS_KEY = CommonDialogFragment.class + ".sender_args";

    /**
     * Common action prefix.
     * The broadcast action of each dialog is this prefix followed by its request code.
     */
    public static final String ACTION_PREFIX = CommonDialogFragment.class.getName();

    /**
     * Key of the serialized DialogArgs object in the fragment arguments.
     */
    public static final String DIALOG_ARGS_KEY = CommonDialogFragment.class + ".dialog_args";

    /**
     * Extra key holding the event action of the broadcast result.
     */
    public static final String LISTENER_TYPE_KEY = CommonDialogFragment.class + ".listener_type";

    /**
     * Shared by all dialogs in the process, so each call to showDialog that creates a dialog gets
     * a fresh request code and therefore a distinct action.
     */
    private static AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Dialog arguments object.
     */
    public DialogArgs args;

    /**
     * Receivers are held weakly, so this set does not keep them alive. The ones still present are
     * unregistered in onDismiss.
     */
    private Set<BroadcastReceiver> receivers = Collections.newSetFromMap(new WeakHashMap<BroadcastReceiver, Boolean>());

    /**
     * Event action carried by an intent sent from the dialog.
     *
     * @param dialogIntent Intent passed to BroadcastReceiver.onReceive().
     * @return Event action, e.g. {@link #ON_SHOW_ACTION}.
     */
    public static String getListenerType(Intent dialogIntent) {
        return dialogIntent.getStringExtra(LISTENER_TYPE_KEY);
    }

    /**
     * Try to find currently visible dialog.
     *
     * @param activity   Parent activity.
     * @param dialogType Type of the dialog.
     * @return Instance of the dialog or null.
     */
    public static CommonDialogFragment findDialog(FragmentActivity activity, DialogType dialogType) {
        // UNKNOWN is never looked up, because such dialogs are tagged with args.getTagName() and
        // not the type name. The cast fails if another fragment uses the same tag.
        return DialogType.UNKNOWN == dialogType ? null : (CommonDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogType.toString());
    }

    /**
     * If the dialog is currently visible, add to it a new receiver.
     * Doesn't do anything if receiver is null.
     *
     * @param activity Parent activity.
     * @param receiver Receiver for actions.
     * @return True if the dialog was found.
     */
    public static boolean registerReceiverIfShown(FragmentActivity activity, DialogType dialogType, BroadcastReceiver receiver) {
        CommonDialogFragment dialog = findDialog(activity, dialogType);
        if (dialog == null) {
            return false;
        }
        // The dialog's request code was assigned when it was shown, so the receiver gets that
        // dialog's action.
        dialog.addReceiver(activity, receiver);
        return true;
    }

    /**
     * Get an action string for a request code.
     */
    private static String actionFor(int requestCode) {
        return ACTION_PREFIX + requestCode;
    }

    private DialogType getDialogType() {
        try {
            // A tag that is not a DialogType name, such as one from getTagName(), maps to UNKNOWN.
            return DialogType.valueOf(getTag());
        } catch (IllegalArgumentException e) {
            return DialogType.UNKNOWN;
        }
    }

    /**
     * Order is the subclass hook, then the hosting activity if it is a DialogListener, then the
     * broadcast to registered receivers.
     */
    private void notifyButtonClicked(int which) {
        onButtonPressed(which);
        if (getActivity() instanceof DialogListener) {
            ((DialogListener) getActivity()).onButtonClicked(getDialogType(), which, getArguments());
        }
        sendLocalBroadcast(createResultIntent(BUTTONS_KEY).putExtra(BUTTON_TYPE_KEY, which));
    }

    /**
     * Override to change dialog style.
     *
     * @return Resource id of the theme for FragmentDialog.setStyle() method.
     */
    protected int getThemeResId() {
        return R.style.ContainerDialogTheme;
    }

    /**
     * Create result intent with specified action.
     *
     * @param action Action name of the local broadcast.
     */
    protected final Intent createResultIntent(String action) {
        // Needs args to be set, either by showDialog or restored in onCreate. The fragment
        // arguments go along so receivers can tell which dialog sent the event.
        return new Intent().setAction(actionFor(args.requestCode)).putExtra(LISTENER_TYPE_KEY, action).putExtra(SENDER_ARGS_KEY, getArguments());
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public final <T extends CommonDialogFragment> T showDialog(FragmentActivity activity, DialogArgs args) {
        return showDialog(activity, args, DialogType.UNKNOWN, null);
    }

    /**
     * Shows at most one dialog per tag. If a fragment with the tag already exists, this instance
     * is dropped, the receiver is attached to the existing dialog, and that dialog is returned.
     */
    @SuppressWarnings("unchecked")
    public final <T extends CommonDialogFragment> T showDialog(FragmentActivity activity, @NonNull DialogArgs args, DialogType dialogType, @Nullable BroadcastReceiver broadcastReceiver) {
        // String concatenation keeps the tag non-null even when getTagName() returns null.
        String tag = DialogType.UNKNOWN.equals(dialogType) ? args.getTagName() + "" : dialogType.toString();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The request code must be set before addReceiver, whose filter is built from it. It
            // goes into the arguments bundle so it survives recreation.
            args.requestCode = requestCounter.incrementAndGet();
            this.args = args;
            setArguments(args.toBundle());
            addReceiver(activity, broadcastReceiver);
            // Calls the superclass directly because this class's own show overloads throw.
            super.show(activity.getSupportFragmentManager(), tag);
        } else {
            CommonDialogFragment dialog = (CommonDialogFragment) fragment;
            dialog.addReceiver(activity, broadcastReceiver);
            return (T) dialog;
        }
        return (T) this;
    }

    /**
     * Dialog button event.
     *
     * @see {@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}
     */
    protected void onButtonPressed(int which) {
    }

    /**
     * Add the specified receiver to the event callback list.
     *
     * @param activity Parent activity.
     * @param receiver Receiver for dialog events.
     */
    public final void addReceiver(FragmentActivity activity, BroadcastReceiver receiver) {
        if (receiver != null) {
            // Registering the same receiver twice adds a second filter for the same action.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(actionFor(args.requestCode)));
            receivers.add(receiver);
        }
    }

    /**
     * Send sync broadcast throughout the local broadcast manager.
     */
    protected final void sendLocalBroadcast(Intent intent) {
        // Sync delivery runs every matching receiver on the calling thread before this returns.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
    }

    protected final void dismissIfRequested() {
        // With autoDismiss off, the caller must dismiss the dialog.
        if (args.autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        sendLocalBroadcast(createResultIntent(ON_CANCEL_ACTION));
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before button listeners are notified.
        dismissIfRequested();

        switch (v.getId()) {
            case R.id.common_dialog_btn_negative:
                notifyButtonClicked(DialogInterface.BUTTON_NEGATIVE);
                break;
            case R.id.common_dialog_btn_neutral:
                notifyButtonClicked(DialogInterface.BUTTON_NEUTRAL);
                break;
            case R.id.common_dialog_btn_positive:
                notifyButtonClicked(DialogInterface.BUTTON_POSITIVE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a DialogArgs, which showDialog provides. This also restores
        // args after the fragment is recreated.
        args = (DialogArgs) getArguments().getSerializable(DIALOG_ARGS_KEY);
        // Keep the shared counter above restored request codes so new dialogs get distinct actions.
        if (requestCounter.get() < args.requestCode) {
            requestCounter.set(args.requestCode);
        }
        setCancelable(args.cancelable);
        // setStyle must be called before the dialog is created in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, getThemeResId());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savinstanceState) {
        Dialog dialog = super.onCreateDialog(savinstanceState);
        // Outside touches never cancel. The back key cancels only when args.cancelable is set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_dialog_fragment, container, false);

        LinearLayout buttonsLayout = (LinearLayout) root.findViewById(R.id.cmn_dlg_btns_lnr_lt);
        // With no buttons, the whole button row is hidden.
        if (args.buttons.size() == 0) {
            buttonsLayout.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);

            SparseArray<TextView> btns = new SparseArray<>(3);
            btns.put(DialogInterface.BUTTON_POSITIVE, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_positive));
            btns.put(DialogInterface.BUTTON_NEGATIVE, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_negative));
            btns.put(DialogInterface.BUTTON_NEUTRAL, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_neutral));

            for (DialogButton button : args.buttons) {
                // Each button's which must be POSITIVE, NEGATIVE or NEUTRAL, and must appear only
                // once. The entry is removed below, so a repeat would get null.
                TextView v = btns.get(button.which);
                // A string resource takes priority over the literal text.
                if (button.textRes != 0) {
                    v.setText(button.textRes);
                } else {
                    v.setText(button.text);
                }
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
                // maxLines of 0 or 1 gives a single line. A value such as 3 fixes the button
                // height at exactly 3 lines.
                if (args.maxLines < 2) {
                    v.setSingleLine();
                } else {
                    v.setLines(args.maxLines);
                }
                // A lone positive button gets weight 1 so it fills the row.
                if (args.buttons.size() == 1 && button.which == DialogInterface.BUTTON_POSITIVE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    params.weight = 1.0f;
                }
                // Removing requested buttons leaves only the unrequested ones for the loop below
                // to hide.
                btns.remove(button.which);
            }
            // hide the buttons that were not requested
            for (int i = 0; i < btns.size(); ++i) {
                btns.valueAt(i).setVisibility(View.GONE);
            }
        }

        TextView title = (TextView) root.findViewById(R.id.common_dialog_title);
        if (args.title == null && args.titleRes == 0) {
            title.setVisibility(View.GONE);
        } else {
            // The resource takes priority over the literal title.
            if (args.titleRes != 0) {
                title.setText(args.titleRes);
            } else {
                title.setText(args.title);
            }
            title.setVisibility(View.VISIBLE);

            BrandingManager.getInstance();
            BrandingManager.onDialogTitleShown();
        }

        FrameLayout frame = (FrameLayout) root.findViewById(R.id.content_frame);
        View content = createContentView(inflater, frame);
        // A subclass may return null, leaving the content frame empty.
        if (content != null) {
            frame.addView(content);
        }

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent before receivers are unregistered so they still receive the dismiss event.
        sendLocalBroadcast(createResultIntent(ON_DISMISS_ACTION));
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        sendLocalBroadcast(createResultIntent(ON_SHOW_ACTION));
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Showing must go through showDialog, which assigns the request code, arguments and tag.
        throw new UnsupportedOperationException("show(FragmentTransaction, String) is not supported in CommonDialogFragment");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        throw new UnsupportedOperationException("show(FragmentManager, String) is not supported in CommonDialogFragment");
    }
}
