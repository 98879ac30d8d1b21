package app.login.eac.base;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.common.util.AppUtils;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

/**
 * A dialog with a login and a password field: createView builds it, the submit button hands the
 * trimmed entries to attemptLogin, or shows the error line while one is empty.
 */
public abstract class FormDialog extends Dialog {

	public final ActionBarActivity activity;

	public FormDialog(ActionBarActivity activity) {
		super(activity, R.style.ContainerDialogTheme);
		this.activity = activity;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createView(activity);
	}

	public abstract void createView(ActionBarActivity activity);

	public abstract void attemptLogin(ActionBarActivity activity, String username, String password);

	public View.OnClickListener createSubmitListener(final ActionBarActivity activity, final View root,
			final EditText login, final EditText password) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String user = login.getText().toString().trim();
				final String pass = password.getText().toString().trim();
				if (user.length() > 0 && pass.length() > 0) {
					AppUtils.hideKeyboard(password);
					attemptLogin(activity, user, pass);
				} else {
					(user.length() == 0 ? login : password).requestFocus();
					root.findViewById(R.id.login_error).setVisibility(View.VISIBLE);
				}
			}
		};
	}
}
