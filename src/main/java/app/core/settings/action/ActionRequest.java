package app.core.settings.action;

import android.app.Activity;

/**
 * A request for an action of a screen: execute carries it out on the screen by telling the
 * listener that performs it.
 */
public class ActionRequest {

    /** performs the action once it is requested */
    public interface Listener {
        void onAction(Activity activity, ActionType type);
    }

    public final ActionType type;

    public ActionRequest(ActionType type) {
        this.type = type;
    }

    public void execute(Activity activity, Listener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        listener.onAction(activity, type);
    }
}
