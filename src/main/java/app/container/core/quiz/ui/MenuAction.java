package app.container.core.quiz.ui;

/**
 * The quiz main menu's choices.
 */
public enum MenuAction {
    TAKE_QUIZ,
    ACHIEVEMENTS,
    CLEAR_PROGRESS
}
