package app;

import android.view.View;

import app.login.BaseLoginDialog;

import com.torvibex.ActionBarActivity;

/**
 * The "sign in" button of the catalog's login header (see WordListStyle.addLoginHeader): opens the
 * brand's login dialog.
 */
public class LoginHeaderClickListener implements View.OnClickListener {

    public final AppSettings settings;
    public final ActionBarActivity activity;

    public LoginHeaderClickListener(AppSettings settings, ActionBarActivity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseLoginDialog.instance.showLoginDialog(activity);
    }
}
