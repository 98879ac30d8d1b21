package core.app.container.faq;

import android.view.View;

import com.torvibex.container.restorepurchasesfaq.RestorePurchasesFAQAnswerFragment;

import permission.AccountsPermission;

/**
 * The FAQ answer's button that asks for the accounts permission; the answer's screen is told the
 * result (RPFAQBaseActivity.onRequestPermissionsResult).
 */
public class GrantAccessClickListener implements View.OnClickListener {
	public final RestorePurchasesFAQAnswerFragment fragment;
	public final AccountsPermission permission;

	public GrantAccessClickListener(RestorePurchasesFAQAnswerFragment fragment, AccountsPermission permission) {
		this.fragment = fragment;
		this.permission = permission;
	}

	@Override
	public void onClick(View view) {
		if (fragment.getActivity() != null)
			permission.requestAccountsPermission(fragment.getActivity());
	}
}
