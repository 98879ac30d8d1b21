package app.wordlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

/**
 * Asks before a favourite is added while favourites are synced between devices: shows the
 * handler's message; OK goes on with the handler.
 */
public class WordListPrompt {

    /** The prompt's message, and what an answer of OK does. */
    public interface Handler {
        String getMessage();

        void proceed();
    }

    /** the question asked before a favourite is added while favourites are synced */
    public static String getDefaultMessage() {
        return LaunchApplication.instance.getString(R.string.sync_favourites_message);
    }

    public final Activity activity;
    public final Handler handler;

    public WordListPrompt(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(handler.getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
