package app.dictionary;

/**
 * The app store this build is sold through. Callers branch on the ordinal in places, so GOOGLE
 * stays 0 and SAMSUNG 1.
 */
public enum StoreType {
    GOOGLE,
    SAMSUNG;

    /**
     * The store of this build.
     */
    public static StoreType current = GOOGLE;

    /**
     * Whether the services of the given store can be used, which is the case only in a build for
     * that store.
     */
    public static boolean isAvailable(StoreType store) {
        return current == store;
    }
}
