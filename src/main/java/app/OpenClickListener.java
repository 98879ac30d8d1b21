package app;

import app.drm.DrmChecker;

import java.util.concurrent.Callable;

/**
 * OaldConfig's check of its product 12411 (see OaldConfig.runCheck): owned when one of the older
 * stand-alone apps was bought.
 */
public class OpenClickListener implements Callable<Boolean> {

    public final OaldConfig settings;

    public OpenClickListener(OaldConfig settings) {
        this.settings = settings;
    }

    @Override
    public Boolean call() {
        return DrmChecker.anyPurchased();
    }
}
