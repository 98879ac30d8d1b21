/*
 * A base dialog fragment that builds a shared frame: an optional title, up to three buttons and
 * subclass content placed in a content frame. It reports show, cancel, dismiss and button events
 * as synchronous local broadcasts whose action is ACTION_PREFIX plus the dialog's request id, and
 * the event kind goes in EXTRA_LISTENER_TYPE. showOfType gives the args a fresh id from a static
 * counter and stores them in the fragment arguments. It then registers the caller's receiver for
 * that action and shows the fragment under a tag. onCreate reads the args back from the arguments,
 * and onDismiss unregisters the receivers after sending the dismiss broadcast.
 */
package app.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AppSettings;
import app.util.ActionNames;

import org.torrinex.dictionaries.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CommonDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
    // external/constant fields
    public static final String EXTRA_DIALOG_ARGS = ActionNames.actionName(CommonDialog.class, ".dialog_args");

    /**
     * Names which event a broadcast reports, one of the ACTION_ constants below. getListenerType
     * reads it back on the receiving side.
     */
    public static final String EXTRA_LISTENER_TYPE = ActionNames.actionName(CommonDialog.class, ".listener_type");

    // intent actions
    public static final String ACTION_ON_CANCEL = ActionNames.actionName(CommonDialog.class, ".oncancel");
    /**
     * These values are not used as intent actions. buildIntent puts them in EXTRA_LISTENER_TYPE,
     * and the real action is ACTION_PREFIX plus the request id.
     */
    public static final String ACTION_ON_SHOW = ActionNames.actionName(CommonDialog.class, ".onshow");
    public static final String ACTION_ON_DISMISS = ActionNames.actionName(CommonDialog.class, ".ondismiss");
    public static final String ACTION_BUTTONS = ActionNames.actionName(CommonDialog.class, ".buttons");

    // intent extras
    public static final String EXTRA_SENDER_ARGS = ActionNames.actionName(CommonDialog.class, ".sender_args");
    /**
     * Holds the DialogInterface button constant that was pressed, sent with ACTION_BUTTONS events.
     */
    public static final String EXTRA_BUTTON_TYPE = ActionNames.actionName(CommonDialog.class, ".button_type");

    /**
     * With requestId 7, the action that registerReceiver filters on and buildIntent sends is
     * "app.dialog.CommonDialog7".
     */
    public static final String ACTION_PREFIX = CommonDialog.class.getName();
    /**
     * Shared by every dialog in the process. Each showOfType call increments it first, so the
     * first id handed out is 1.
     */
    public static final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Set by showOfType for registerReceiver, then replaced in onCreate by the copy deserialized
     * from the arguments.
     */
    public DialogArgs args;
    /**
     * Weak-keyed set of the receivers added by registerReceiver. onDismiss unregisters all of
     * them.
     */
    public final Set<BroadcastReceiver> receivers = Collections.newSetFromMap(new WeakHashMap<BroadcastReceiver, Boolean>());

    public static CommonDialog findDialog(FragmentActivity context, DialogTags type) {
        CommonDialog dialog = null;
        // Untyped dialogs are tagged by a hash string rather than an enum name, so they are never
        // looked up and null is returned.
        if (DialogTags.UNKNOWN != type)
            dialog = (CommonDialog) context.getSupportFragmentManager().findFragmentByTag(type.toString());

        return dialog;
    }

    public static String getListenerType(Intent intent) {
        return intent.getStringExtra(CommonDialog.EXTRA_LISTENER_TYPE);
    }

    /**
     * Runs after a button or list item has been handled; with dismissOnAction false the dialog
     * stays open.
     */
    public void dismissIfRequested() {
        if (args.dismissOnAction)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_dialog_fragment, container, false);

        LinearLayout buttonsLayout = (LinearLayout) v.findViewById(R.id.cmn_dlg_btns_lnr_lt);
        // The default empty button set hides the whole button bar.
        if (args.buttons.size() == 0)
            buttonsLayout.setVisibility(View.GONE);
        else {
            buttonsLayout.setVisibility(View.VISIBLE);


            // Maps each button type to its view. Configured types are removed as they are set up,
            // so whatever is left over is hidden afterwards.
            SparseArray<TextView> buttonsMap = new SparseArray<TextView>(3);
            buttonsMap.put(DialogInterface.BUTTON_POSITIVE, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_positive));
            buttonsMap.put(DialogInterface.BUTTON_NEGATIVE, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_negative));
            buttonsMap.put(DialogInterface.BUTTON_NEUTRAL, (TextView) buttonsLayout.findViewById(R.id.common_dialog_btn_neutral));

            for (DialogButton button : args.buttons) {
                TextView buttonView = buttonsMap.get(button.type);
                // A nonzero resource id wins over the literal text; the two DialogButton
                // constructors set exactly one of them.
                if (button.textResId != 0) {
                    buttonView.setText(button.textResId);
                } else {
                    buttonView.setText(button.text);
                }
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setOnClickListener(this);

                // The default of 1 gives single-line buttons; lines set to 3, for example, gives
                // three-line buttons.
                if (DialogArgs.getLines(args) < 2) {
                    buttonView.setSingleLine();
                } else {
                    buttonView.setLines(DialogArgs.getLines(args));
                }

                // Only a lone positive button is stretched with weight 1 to fill the row. A lone
                // negative or neutral button keeps its layout weight.
                if (args.buttons.size() == 1) {
                    if (button.type == DialogInterface.BUTTON_POSITIVE)
                        ((LinearLayout.LayoutParams) buttonView.getLayoutParams()).weight = 1.0f;
                }

                buttonsMap.remove(button.type);
            }

            // Any entries still in the map are button types with no configured button.
            for (int i = 0; i < buttonsMap.size(); i++) {
                TextView buttonView = buttonsMap.valueAt(i);
                buttonView.setVisibility(View.GONE);
            }
        }

        TextView t = (TextView) v.findViewById(R.id.common_dialog_title);
        // setTitle and setTitleRes each clear the other field, so at most one of them is normally
        // set. The resource id is checked first.
        if (DialogArgs.getTitle(args) == null && 0 == args.titleResId) {
            t.setVisibility(View.GONE);
        } else {
            if (0 != args.titleResId) {
                t.setText(args.titleResId);
            } else {
                t.setText(DialogArgs.getTitle(args));
            }
            t.setVisibility(View.VISIBLE);
            AppSettings.getInstance().applyFont(t);
        }

        ViewGroup frame = (FrameLayout) v.findViewById(R.id.content_frame);
        // The subclass builds the body. A null return leaves the frame empty.
        View content = createContent(inflater, frame, savedInstanceState);
        if (content != null)
            frame.addView(content);

        return v;
    }

    @SuppressWarnings("unchecked")
    public <T extends CommonDialog> T show(FragmentActivity context, DialogArgs args, BroadcastReceiver receiver) {
        // Shows the dialog untyped, so it is tagged by its args hash and never displaces an
        // existing dialog.
        return (T) showOfType(context, args, DialogTags.UNKNOWN, receiver);
    }

    @SuppressWarnings("unchecked")
    public <T extends CommonDialog> T showOfType(FragmentActivity context, DialogArgs args, DialogTags type, BroadcastReceiver receiver) {
        // A typed dialog displaces any existing one with the same tag: it is dismissed first.
        CommonDialog dlg = findDialog(context, type);
        if (dlg != null)
            dlg.dismiss();

        // Every call overwrites the id, so reusing a DialogArgs object for a second dialog gives
        // it a new broadcast action.
        args.setId(requestCounter.incrementAndGet());

        this.args = args;

        if (args.requestId == null)
            throw new IllegalStateException("You should set Args.id");

        Bundle savedState = new Bundle();
        // onCreate reads the args back from the arguments under this same key.
        savedState.putSerializable(EXTRA_DIALOG_ARGS, args);
        setArguments(savedState);
        // Must come after args is assigned, because registerReceiver reads args.requestId.
        registerReceiver(context, receiver);
        // An untyped dialog gets the decimal string of computeHash as its tag, otherwise the enum
        // name. notifyButtonPressed maps that tag back to a DialogTags.
        super.show(context.getSupportFragmentManager(), DialogTags.UNKNOWN.equals(type) ? String.valueOf(args.computeHash()) : type.toString());

        return (T) this;
    }

    public void registerReceiver(FragmentActivity context, BroadcastReceiver receiver) {
        // A null receiver is allowed; the dialog then only reports to the host activity through
        // ResultListener.
        if (receiver == null)
            return;

        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(context);

        int reqId = args.requestId;
        // The request id is appended to the prefix, so each shown dialog has its own action and
        // receivers of other dialogs never see its events.
        String action = ACTION_PREFIX + reqId;

        IntentFilter filter = new IntentFilter(action);
        broadcast.registerReceiver(receiver, filter);

        receivers.add(receiver);
    }

    public abstract View createContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    public void dispatchIntent(Intent intent) {
        // sendBroadcastSync runs the matching receivers before returning. This is why callers
        // broadcast before dismissing, while the receivers are still registered.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // args is restored from the arguments under the EXTRA_DIALOG_ARGS key that showOfType
        // writes. The field value set in showOfType is not used here.
        args = (DialogArgs) getArguments().getSerializable(EXTRA_DIALOG_ARGS);

        // With cancelable false, the back key does not close the dialog and onCancel is not
        // reached that way.
        setCancelable(args.cancelable);

        // Subclasses change the theme by overriding getThemeResId; the title bar is always turned
        // off because the layout has its own title view.
        setStyle(STYLE_NO_TITLE, this.getThemeResId());
    }

    public Intent buildIntent(String type) {
        // EXTRA_SENDER_ARGS carries the arguments, the same Bundle that ResultListener.onResult receives.
        return new Intent().setAction(ACTION_PREFIX + args.requestId).putExtra(EXTRA_LISTENER_TYPE, type).putExtra(EXTRA_SENDER_ARGS, getArguments());
    }

    /**
     * Events go in a fixed order: first the subclass hook, then the host activity if it implements
     * ResultListener, and last the local broadcast.
     */
    public final void notifyButtonPressed(int button) {
        onButtonPressed(button);

        if (getActivity() instanceof ResultListener) {
            final ResultListener listener = (ResultListener) getActivity();

            DialogTags tag = null;
            try {
                // A hash tag such as "12345" is not an enum constant, so valueOf throws and the
                // result is reported as UNKNOWN.
                tag = DialogTags.valueOf(getTag());
            } catch (IllegalArgumentException e) {
                tag = DialogTags.UNKNOWN;
            }

            listener.onResult(tag, button, getArguments());
        }

        dispatchIntent(buildIntent(ACTION_BUTTONS).putExtra(EXTRA_BUTTON_TYPE, button));
    }

    /**
     * Empty hook that subclasses override to react to a button before listeners are told.
     */
    public void onButtonPressed(int button) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog does not close it. Only the buttons, item clicks or back
        // (when cancelable) do.
        dialog.setCanceledOnTouchOutside(false);
        // Makes onShow below fire, which broadcasts ACTION_ON_SHOW.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports a cancel, for example from the back key when the dialog is cancelable.
        dispatchIntent(buildIntent(ACTION_ON_CANCEL));
    }

    // ==================================================
    // onClick handlers
    // ==================================================

    @Override
    public void onClick(View v) {
        // all buttons have same on-click handler. Any clicked view dismisses the dialog; only the
        // three button ids get past the switch, so 0 is never dispatched.
        int button = 0;
        switch (v.getId()) {
            case R.id.common_dialog_btn_positive:
                button = DialogInterface.BUTTON_POSITIVE;
                break;
            case R.id.common_dialog_btn_negative:
                button = DialogInterface.BUTTON_NEGATIVE;
                break;
            case R.id.common_dialog_btn_neutral:
                button = DialogInterface.BUTTON_NEUTRAL;
                break;
            default:
                // Any other clicked view only dismisses and sends no button event.
                dismissIfRequested();
                return;
        }

        // notify listeners and fire event, then dismiss: the dismiss unregisters the receivers
        notifyButtonPressed(button);
        dismissIfRequested();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Sent before the loop below so registered receivers still get the dismiss event.
        dispatchIntent(buildIntent(ACTION_ON_DISMISS));

        for (BroadcastReceiver receiver : receivers)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        dispatchIntent(buildIntent(ACTION_ON_SHOW));
    }

    /**
     * Default dialog theme; subclasses may return another style.
     */
    public int getThemeResId() {
        return R.style.ContainerDialogTheme;
    }

    /**
     * Implemented by the host activity. It receives the dialog tag, the DialogInterface button
     * constant and the arguments bundle holding the serialized args.
     */
    public interface ResultListener {
        void onResult(DialogTags type, int button, Bundle senderArgs);
    }

    /**
     * Serialized into the fragment arguments, so subclasses' fields must be serializable too.
     */
    public static class DialogArgs implements Serializable {
        public String title;
        /** the dialog's icon resource, 0 for none */
        public int icon;
        /**
         * Nonzero means the title comes from this resource and title is ignored.
         */
        public int titleResId;
        /**
         * Uses DialogButton equality, which compares type only, so it holds at most one button per
         * type.
         */
        public Set<DialogButton> buttons;
        public boolean dismissOnAction;
        public boolean cancelable;
        /**
         * Stays null until showOfType calls setId. Boxed so an unassigned id can be told apart
         * from 0.
         */
        public Integer requestId;
        /**
         * Number of text lines per button; values below 2 mean single-line.
         */
        public int lines;

        /**
         * Defaults: one-line buttons, cancelable, dismissed after any action, no buttons.
         */
        public DialogArgs() {
            this.lines = 1;
            this.cancelable = true;
            this.dismissOnAction = true;
            this.buttons = Collections.emptySet();
        }

        public static String getTitle(DialogArgs dialogArgs) {
            return dialogArgs.title;
        }

        public static int getLines(DialogArgs dialogArgs) {
            return dialogArgs.lines;
        }

        /**
         * Hash of the arguments, used as the fragment tag when the dialog is shown without a type.
         *
         * @return hash code of the concrete object
         */
        public int computeHash() {
            // The base hash covers only the title, so two untyped dialogs with equal titles get
            // the same tag.
            return hashOf(title);
        }

        public final int hashOf(Object o) {
            // A null object counts as 0, so a dialog with no title hashes to 0.
            return o != null ? o.hashCode() : 0;
        }

        @SuppressWarnings("unchecked")
        public final <T extends DialogArgs> T setId(int id) {
            requestId = id;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public <T extends DialogArgs> T setTitle(String title) {
            this.title = title;
            titleResId = 0;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public <T extends DialogArgs> T setButtons(DialogButton... buttons) {
            // A null array is treated like no buttons, which hides the button bar.
            if (buttons == null)
                this.buttons = Collections.emptySet();
            else
                this.buttons = Collections.unmodifiableSet(new HashSet<DialogButton>(Arrays.asList(buttons)));

            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public <T extends DialogArgs> T setTitleRes(int titleResId) {
            this.titleResId = titleResId;
            title = null;
            return (T) this;
        }

    }

    public static class DialogButton implements Serializable {
        /**
         * YES and OK are both positive, and NO and CANCEL both negative, so they are equal to each
         * other under equals.
         */
        public static final DialogButton YES = new DialogButton(DialogInterface.BUTTON_POSITIVE, R.string.yes);
        public static final DialogButton NO = new DialogButton(DialogInterface.BUTTON_NEGATIVE, R.string.no);
        public static final DialogButton OK = new DialogButton(DialogInterface.BUTTON_POSITIVE, R.string.ok);
        public static final DialogButton CANCEL = new DialogButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel);

        public final String text;
        public final int textResId;
        public final int type;

        public DialogButton(int type, int textRes) {
            this.type = type;
            this.text = null;
            this.textResId = textRes;
        }

        public DialogButton(int type, String text) {
            this.type = type;
            this.text = text;
            this.textResId = 0;
        }

        public static DialogButton neutralRes(int textResId) {
            return new DialogButton(DialogInterface.BUTTON_NEUTRAL, textResId);
        }

        public static DialogButton negative(String text) {
            return new DialogButton(DialogInterface.BUTTON_NEGATIVE, text);
        }

        public static DialogButton neutral(String text) {
            return new DialogButton(DialogInterface.BUTTON_NEUTRAL, text);
        }

        public static DialogButton positive(String text) {
            return new DialogButton(DialogInterface.BUTTON_POSITIVE, text);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof DialogButton)) {
                return false;
            }

            DialogButton that = (DialogButton) o;

            if (type != that.type) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: the hash is just the type.
            return type;
        }
    }
}
