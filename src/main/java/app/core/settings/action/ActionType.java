package app.core.settings.action;

/**
 * Actions a screen asks for through an ActionRequest.
 */
public enum ActionType {
    /** search the other dictionary of the pair */
    SWITCH_LANGUAGE
}
