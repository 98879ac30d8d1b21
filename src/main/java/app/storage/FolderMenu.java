package app.storage;

/**
 * The menu of a folder of the favourites: the actions a brand offers there (see
 * AppSettings.getFolderMenuItems).
 */
public class FolderMenu {

    public enum Action {
        SAVE_TO_CURRENT_LEVEL,
        CREATE_FOLDER
    }
}
