package app.base.core.util;

/**
 * The size class of the device's screen, smallest first: the order is the one the picture
 * dictionary's row sizes follow.
 */
public enum ScreenType {
    PHONE,
    TABLET,
    LARGE_TABLET
}
