package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvibex.dictionary.LaunchApplication;

import java.sql.SQLException;

/**
 * The database of the reader's notes on the current product's entries, one per product ("notes"
 * followed by the product id). It is had through OpenHelperManager (see
 * AppUtils.getNotesDbHelper), which releases it.
 */
public class NotesDbHelper extends OrmLiteSqliteOpenHelper {

    public static final int VERSION = 1;

    /** the product whose notes this holds */
    public final String productId;
    public NotesDao dao;

    public NotesDbHelper(Context context) {
        this(context, LaunchApplication.getCurrentProduct().productId);
    }

    public NotesDbHelper(Context context, String productId) {
        super(context, "notes" + productId, null, VERSION);
        this.productId = productId;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Note.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * The notes table, made on the first call and kept until close.
     */
    public NotesDao getDao() throws SQLException {
        if (dao == null) {
            dao = new NotesDao(getConnectionSource());
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        dao = null;
    }
}
