package app.ui;

/**
 * The products the account gives were shown: as any of the handler's dialogs, the screen is
 * refreshed (DialogDismissHandler).
 */
public class MultiProductListener extends DialogDismissHandler {

	public MultiProductListener(ProductActionHandler owner) {
		super(owner);
	}
}
