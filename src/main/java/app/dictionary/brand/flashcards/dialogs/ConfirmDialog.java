package app.dictionary.brand.flashcards.dialogs;

import android.os.Bundle;

import app.common.util.ResourceUtils;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.dialog.TextDialog;

import org.torrinex.dictionaries.R;

/**
 * A message of the flashcard screens, tagged with its kind: shown as a dialog, or put into a
 * screen's layout in the place of an empty list. Its buttons go to the listener as well as to the
 * screen (a CommonDialog.ResultListener hears a typed dialog's buttons).
 */
public class ConfirmDialog extends TextDialog {

    public CommonDialog.ResultListener listener;

    /**
     * What a message of the given kind says and which buttons it has: yes and no for a question
     * (delete all cards, stop the quiz), OK for the others.
     */
    public static class Setup {
        public final DialogTags kind;
        public final CommonDialog.ResultListener listener;

        public Setup(DialogTags kind, CommonDialog.ResultListener listener) {
            this.kind = kind;
            this.listener = listener;
        }

        public void applyTo(ConfirmDialog dialog) {
            final TextDialogParams params = new TextDialogParams();
            params.setMessage(ResourceUtils.getStringById(getMessageId(kind)));
            if (kind == DialogTags.DELETE_ALL_CARDS || kind == DialogTags.FORCE_STOP_QUIZ || kind == DialogTags.REMOVE_CARD) {
                params.setButtons(DialogButton.YES, DialogButton.NO);
            } else {
                params.setButtons(DialogButton.OK);
            }
            params.setId(CommonDialog.requestCounter.incrementAndGet());
            final Bundle arguments = new Bundle();
            arguments.putSerializable(EXTRA_DIALOG_ARGS, params);
            dialog.args = params;
            dialog.setArguments(arguments);
            dialog.listener = listener;
        }
    }

    public static int getMessageId(DialogTags kind) {
        switch (kind) {
            case NO_CARDS_ADDED:
                return R.string.flashcard_message_no_cards_added;
            case CANT_START_QUIZ:
                return R.string.flashcard_message_cant_start_quiz;
            case DELETE_ALL_CARDS:
                return R.string.flashcard_message_delete_all_cards;
            case FORCE_STOP_QUIZ:
                return R.string.flashcard_message_force_stop_quiz;
            case REMOVE_CARD:
                return R.string.flashcard_message_remove_card;
            case EMPTY_FAVOURITES:
                return R.string.favorites_empty;
            default:
                throw new IllegalArgumentException("No flashcard message of kind " + kind);
        }
    }

    @Override
    public void onButtonPressed(int button) {
        if (listener != null) {
            listener.onResult(DialogTags.valueOf(getTag()), button, getArguments());
        }
    }
}
