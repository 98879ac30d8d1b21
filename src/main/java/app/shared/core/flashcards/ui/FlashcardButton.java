package app.shared.core.flashcards.ui;

/**
 * The rows of the flashcards main screen (FCMainFragment): what a tap asks the screen to do.
 */
public enum FlashcardButton {
    BUTTON_HOW_TO_MAKE_CARD,
    BUTTON_SETTINGS,
    BUTTON_START_QUIZ,
    BUTTON_ICONS_HELP,
    BUTTON_DELETE_ALL
}
