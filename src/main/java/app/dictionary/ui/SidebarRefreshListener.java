package app.dictionary.ui;

/**
 * What the right drawer's mode list tells its drawer: a chosen mode closes the drawer, a mode's
 * help text shows in the drawer's info popup.
 */
public class SidebarRefreshListener implements WordsFragment.TramPopup.ModeListAdapter.ModeListListener {
    public final SidebarDrawerListener owner;

    public SidebarRefreshListener(SidebarDrawerListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        owner.drawer.closeDrawers();
    }

    @Override
    public void onInfoRequested(WordsFragment.TramPopup.ModeInfoPopup info) {
        if (owner.popup != null && owner.popup.isShowing()) {
            owner.popup.dismiss();
        }
        owner.popup = info;
        info.show(owner.listView);
    }
}
