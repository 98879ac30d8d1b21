/*
 * Builds a mailto intent from the stored address and subject and starts it from the engine's
 * activity, catching the failure that comes when no installed app can take it.
 */
package app.shell.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evrivo.translation.ShddJSEngine;

/** Opens a mail to an address with a subject in the user's mail application. */
public class MailToRunnable implements Runnable {
    public final ShddJSEngine engine;
    public final String email;
    public final String subject;

    public MailToRunnable(ShddJSEngine engine, String email, String subject) {
        this.engine = engine;
        this.email = email;
        this.subject = subject;
    }

    @Override
    public void run() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail, and the address
        // becomes the URI's scheme-specific part.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            engine.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
