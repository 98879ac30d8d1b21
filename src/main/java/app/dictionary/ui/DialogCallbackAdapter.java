/*
 * Forwards callbacks from a popup's mode list to that popup: a dismissal closes the popup, and an
 * info request attaches the given info popup to it.
 */
package app.dictionary.ui;

public class DialogCallbackAdapter implements WordsFragment.TramPopup.ModeListAdapter.ModeListListener {
    public final WordsFragment.TramPopup dialog;

    public DialogCallbackAdapter(WordsFragment.TramPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
        dialog.dismiss();
    }

    @Override
    public void onInfoRequested(WordsFragment.TramPopup.ModeInfoPopup info) {
        WordsFragment.TramPopup.setInfoPopup(dialog, info);
    }
}
