package utils.db_functions;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import in.zing.secretrecipe.Common_Functions;

import utils.common_functions.Common_Strings;

/**
 * Opens the catalogue database that Home_Fragment downloads (Async_Task_Downloading). The file
 * sits at the same root as the download chose: external storage when mounted, otherwise the
 * app's files directory, plus Common_Strings.DB_PATH. The file is only read, never created here.
 */
public class StaticDBHelper {

    private final Context context;
    private SQLiteDatabase db;

    public StaticDBHelper(Context context) {
        this.context = context;
    }

    public String getDBPath() {
        if (Common_Functions.externalMemoryAvailable()) {
            return Environment.getExternalStorageDirectory() + Common_Strings.DB_PATH;
        }
        return context.getFilesDir() + Common_Strings.DB_PATH;
    }

    /**
     * Throws SQLException (SQLiteCantOpenDatabaseException) while the file has not been
     * downloaded yet; Home_Fragment takes that as "no catalogue" and fetches it.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        db = SQLiteDatabase.openDatabase(getDBPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return db;
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
