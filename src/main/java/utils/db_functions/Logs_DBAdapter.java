/*
 * Callers open(), call InsertLog, then close(). Every value is stored as text, durations included.
 * The table's sno key autoincrements, so each insert adds a new row and nothing is deduplicated.
 * Raising DATABASE_VERSION drops the whole table, discarding every logged row.
 */
package utils.db_functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Request log kept in its own database, one row per request (network type, URL, start, end and
 * duration). It is created on every request, so nothing here throws: a failed open leaves db null
 * and InsertLog then returns -1.
 */
public class Logs_DBAdapter {

    public static final String DATABASE_NAME = "SecretRecipeLogsDB";
    public static final int DATABASE_VERSION = 1;

    public static final String TBL_LOGS = "tblLogs";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_URL = "url";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_DIFF_MS = "diff_ms";
    public static final String KEY_DIFF_SEC = "diff_sec";

    /**
     * Every column except sno is text, so durations are stored in whatever string form the caller
     * passes, e.g. "1500" and "1.5".
     */
    private static final String DATABASE_CREATE = "create table tblLogs(sno integer primary key autoincrement,network_type text,url text,start_time text,end_time text,diff_ms text,diff_sec text);";

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade keeps no rows: the table is dropped and created again empty.
            db.execSQL("DROP TABLE IF EXISTS " + TBL_LOGS);
            onCreate(db);
        }
    }

    public Logs_DBAdapter(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    //---opens the database---
    public Logs_DBAdapter open() {
        // getWritableDatabase may create the file and can fail on storage problems. Such a failure
        // is caught here, so callers never see it.
        try {
            db = DBHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            db = null;
        }
        return this;
    }

    public void close() {
        try {
            DBHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if close failed, so a later InsertLog returns -1 until open() runs again.
        db = null;
    }

    public long InsertLog(String networkType, String url, String startTime, String endTime, String diffMs, String diffSec) {
        // Returning -1 here matches insert()'s own failure value, so callers check one value for
        // both cases.
        if (db == null) {
            return -1;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NETWORK_TYPE, networkType);
        initialValues.put(KEY_URL, url);
        initialValues.put(KEY_START_TIME, startTime);
        initialValues.put(KEY_END_TIME, endTime);
        initialValues.put(KEY_DIFF_MS, diffMs);
        initialValues.put(KEY_DIFF_SEC, diffSec);
        // insert() reports a failure as -1 instead of throwing.
        return db.insert(TBL_LOGS, null, initialValues);
    }
}
