/*
 * Keeps the app's local data in one SQLite database: expiry info, reminder events, cart,
 * favourites, saved addresses, push messages, transaction history and two kinds of redeem history.
 * A private SQLiteOpenHelper creates the nine tables the first time the database is opened and
 * drops and rebuilds them when the version changes. The adapter keeps the writable database in a
 * field that only open() sets, so a caller must construct it, call open() before any other method,
 * and call close() when finished. Read methods return either an open Cursor, the first matching
 * value as a String, or a per-column String array.
 */
package utils.db_functions;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.zing.secretrecipe.Common_Functions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Silences the lint warning about SimpleDateFormat being built without an explicit Locale, which
 * happens in updateExpiryDate.
 */
@SuppressLint("SimpleDateFormat")
public class DBAdapter {

    /**
     * File name the helper opens. A new name means a new, empty database.
     */
    public static final String DATABASE_NAME = "SecretRecipeDB";

    /**
     * imei and exp_date are each UNIQUE, so inserting a row that repeats either one fails.
     * noti_status is held as the text "0" or "1".
     */
    private static final String TABLE_EXPIRE = "create table tblExpire(id integer primary key autoincrement,imei text UNIQUE,exp_date text UNIQUE,noti_status text);";

    /**
     * eve_title and eve_date are both UNIQUE. InsertEvent writes with replace, so a new event that
     * matches either value removes the old row, and the new row gets a fresh eve_id.
     */
    private static final String CREATE_TBL_EVENT = "create table tblEvent(eve_id integer primary key autoincrement,eve_title text UNIQUE,eve_desc text,eve_date datetime UNIQUE,eve_remind_before integer,eve_notified integer,eve_status integer);";

    /**
     * Nothing stops the same cake_id from appearing in several rows. checkItemIDExists is the
     * check for that.
     */
    private static final String CREATE_TBL_CART = "create table tblCart(sno integer primary key autoincrement,cake_id integer,cake_qty integer);";

    /**
     * Column positions are transHisID 0, transTime 1, transURL 2, transPoints 3. The
     * retrieveTransHistory methods read by these positions, so reordering columns changes what
     * they return.
     */
    private static final String CREATE_TBL_TRANSACTION="create table transHistory(transHisID integer primary key autoincrement, transTime text ,transURL text,transPoints text);";

    /**
     * Column positions are rid 0, redeemHisID 1, redeemHisQty 2, redeemHisTime 3, redeemHisURL 4,
     * redeemHisStatus 5, redeemHisCash 6. The retrieveRedeemHistory methods depend on this order.
     */
    private static final String CREATE_TBL_REDEEMHISTORY="create table tblRedeemHistory(rid integer primary key autoincrement, redeemHisID text,redeemHisQty text,redeemHisTime text ,redeemHisURL text,redeemHisStatus integer,redeemHisCash text);";

    /**
     * The status column has integer affinity, so the string "2" or "3" written by the
     * welcome-redeem methods is stored as the number 2 or 3.
     */
    private static final String CREATE_TBL_WELCOME_REDEEMHISTORY="create table tblWelcomeRedeemHistory(WRid integer primary key autoincrement, welcomeredeemHisTime text,welcomeredeemHisID text ,welcomeredeemHisStatus integer);";

    private static final String CREATE_TBL_FAVORITEITEM="create table tblfavoriteitem(sno integer primary key autoincrement,cake_id integer);";

    /**
     * id is a text value supplied by the caller and is separate from the sno primary key. Rows are
     * found by userid together with id.
     */
    private static final String CREATE_TBL_ADDNEWADDRESS="create table tbladdnewaddress(sno integer primary key autoincrement,userid text, id text ,address1 text, address2 text, city text, state text, country text, postcode text);";

    /**
     * readStatus has no declared type, so SQLite stores each value exactly as bound.
     * InsertGcmImage binds a String, and getReadStatusCount compares against the text '1', so the
     * two match only when the caller stored "1" as text.
     */
    private static final String CREATE_TABLEGCM="create table table_gcmimage(_id integer primary key autoincrement, imageUrl text,userText text,readStatus );";

    /**
     * Raising this makes onUpgrade drop every table and recreate it empty, which deletes all
     * stored rows.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Column names for tblExpire. They must match the spelling in TABLE_EXPIRE.
     */
    public static final String tbl_Exp_sno = "id";
    public static final String tbl_Exp_imei = "imei";
    public static final String tbl_Exp_date = "exp_date";
    public static final String tbl_Exp_notiStatus = "noti_status";

    /**
     * Table names used by queries and by the drop list in onUpgrade.
     */
    public static final String TBL_Expire = "tblExpire";
    public static final String TBL_EVENT = "tblEvent";
    public static final String KEY_EVE_ID = "eve_id";
    public static final String KEY_EVE_TITLE = "eve_title";
    public static final String KEY_EVE_DESC = "eve_desc";
    public static final String KEY_EVE_DATE = "eve_date";
    public static final String KEY_EVE_REMIND_BEFORE = "eve_remind_before";
    public static final String KEY_EVE_NOTIFIED = "eve_notified";
    public static final String KEY_EVE_STATUS = "eve_status";

    public static final String TBL_CART = "tblCart";
    /**
     * sno is the primary-key column name in tblCart, tblfavoriteitem and tbladdnewaddress.
     */
    public static final String KEY_SNO = "sno";
    /**
     * Shared by tblCart and tblfavoriteitem.
     */
    public static final String KEY_CAKE_ID = "cake_id";
    public static final String KEY_QTY = "cake_qty";

    public static final String TBL_TRANSACTION = "transHistory";
    public static final String transHistTime = "transTime";
    public static final String transHistURL="transURL";
    public static final String transHistoryPoints = "transPoints";


    public static final String TBL_REDEEMHISTORY = "tblRedeemHistory";
    public static final String redeemHistID="redeemHisID";
    public static final String redeemHistQty="redeemHisQty";
    public static final String redeemHistTime="redeemHisTime";
    public static final String redeemHistURL="redeemHisURL";
    public static final String redeemHistStatus="redeemHisStatus";
    public static final String redeemHistCash="redeemHisCash";


    public static final String TBL_WELCOME_REDEEMHISTORY = "tblWelcomeRedeemHistory";
    public static final String WelCome_redeemHistID="welcomeredeemHisID";
    public static final String WelCome_redeemHistTime="welcomeredeemHisTime";
    public static final String WelCome_redeemHistStatus="welcomeredeemHisStatus";


    public static final String TBL_FAVORITEITEM = "tblfavoriteitem";


    public static final String TBL_ADDNEWADDRESS = "tbladdnewaddress";
    public static final String USERID = "userid";
    /**
     * The address table's caller-supplied text id. It has the same string value as tbl_Exp_sno but
     * belongs to a different table.
     */
    public static final String ID = "id";
    public static final String ADDRESS1 = "address1";
    public static final String ADDRESS2 = "address2";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String POSTCODE = "postcode";


    public static final String TABLEGCM = "table_gcmimage";
    /**
     * Primary key of table_gcmimage. UpdateGcmImage and deleteGcmBySno look rows up by it.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_IMAGEURL="imageUrl";
    public static final String KEY_USERMESSAGE ="userText";
    public static final String KEY_READSTATUS ="readStatus";


    /**
     * Created once in the constructor. db stays null until open() is called.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    /**
     * Passed to the helper and to Common_Functions in updateExpiryDate.
     */
    private final Context context;

    /**
     * The framework calls onCreate when the database file does not exist yet, and onUpgrade when
     * the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * The CREATE statements run in order inside a single try. If one throws a SQLException it
         * is printed and swallowed, so the tables after it are not created, and the method still
         * returns normally.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            try {
                db.execSQL(TABLE_EXPIRE);
                db.execSQL(CREATE_TBL_EVENT);
                db.execSQL(CREATE_TBL_CART);
                db.execSQL(CREATE_TBL_TRANSACTION);
                db.execSQL(CREATE_TBL_REDEEMHISTORY);
                db.execSQL(CREATE_TBL_WELCOME_REDEEMHISTORY);
                db.execSQL(CREATE_TBL_FAVORITEITEM);
                db.execSQL(CREATE_TBL_ADDNEWADDRESS);
                db.execSQL(CREATE_TABLEGCM);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            // Every table name must be in this list. A table left out would survive, and its
            // CREATE in onCreate would then fail because it already exists.
            for (String table : new String[]{TBL_Expire, TBL_EVENT, TBL_CART, TBL_TRANSACTION, TBL_REDEEMHISTORY,
                    TBL_WELCOME_REDEEMHISTORY, TBL_FAVORITEITEM, TBL_ADDNEWADDRESS, TABLEGCM})
                db.execSQL("DROP table if exists " + table);
            // Rebuilds the full empty schema after the drops.
            onCreate(db);

        }
    }

    /**
     * Only builds the helper and does not touch the database file. open() does that.
     */
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    //---opens the database---

    public DBAdapter open() throws SQLException {
        // The first call creates or upgrades the database through the helper. Returning this
        // allows new DBAdapter(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the helper's database. The db field then points at a closed database until open()
        // is called again.
        DBHelper.close();
    }

    /**
     * New rows start with noti_status "0". The result is the new row id, or -1 when the imei or
     * the date is already stored, because both columns are UNIQUE.
     */
    public long InsertExpiryInfo(String imei, String exp_date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(tbl_Exp_imei, imei);
        initialValues.put(tbl_Exp_date, exp_date);
        initialValues.put(tbl_Exp_notiStatus, "0");
        return db.insert(TBL_Expire, null, initialValues);
    }

    /**
     * The query has no filter or ordering and returns the first row it yields. An empty table
     * gives "".
     */
    public String getExpiryDate() {

        Cursor cursor = db.query(TBL_Expire, new String[]{tbl_Exp_date}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Gives "0" or "1" as stored by the other expiry methods, or "" when the table is empty.
     */
    public String getExpiryStatus() {

        Cursor cursor = db.query(TBL_Expire, new String[]{tbl_Exp_notiStatus}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Always writes the new date for the given imei. noti_status goes back to "0" only when
     * daysBetween1 reports more than 5 days. For example, 6 resets it, while 5 or a negative count
     * leaves it as it was. If parsing throws, the exception is printed, the status stays
     * unchanged, and the date is still written.
     */
    public long updateExpiryDate(String imei, String exp_date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(tbl_Exp_date, exp_date);

        try {
            Common_Functions commFun = new Common_Functions(context);
            Calendar expCal = new GregorianCalendar();
            Calendar currCal = new GregorianCalendar();
            // exp_date must be in yyyy-MM-dd form, otherwise parse throws and the status step is
            // skipped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            expCal.setTime(sdf.parse(exp_date));
            // Formatting today and parsing it back drops the time of day, so both calendars sit at
            // midnight before they are compared.
            currCal.setTime(sdf.parse(sdf.format(new Date())));

            // Day count from today to the expiry date as daysBetween1 computes it. It is only
            // printed and checked against 5.
            int days = commFun.daysBetween1(currCal.getTime(), expCal.getTime());
            System.out.println("DBAdapter, Expiry, No of Days : " + days);

            // re-arm the expiry notification when the new date is more than five days away
            if (days > 5)
                initialValues.put(tbl_Exp_notiStatus, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the number of rows updated. It is 0 when no row has this imei, and no row
        // is inserted in that case.
        return db.update(TBL_Expire, initialValues, tbl_Exp_imei + "=?", new String[]{String.valueOf(imei)});
    }

    /**
     * Sets noti_status to "1" only on the row whose id is 1. Because AUTOINCREMENT never reuses
     * ids, that is the first row ever inserted into the table.
     */
    public long updateExpiryNotiStatus() {
        ContentValues initialValues = new ContentValues();
        initialValues.put(tbl_Exp_notiStatus, "1");
        return db.update(TBL_Expire, initialValues, tbl_Exp_sno + "=" + 1, null);
    }

    /**
     * Cursor columns come in the order id, title, date, remind_before, notified, desc, status,
     * which differs from the table's order. Callers read by these positions and own the cursor.
     */
    public Cursor getEvents() {
        return db.query(TBL_EVENT, new String[]{KEY_EVE_ID, KEY_EVE_TITLE, KEY_EVE_DATE, KEY_EVE_REMIND_BEFORE, KEY_EVE_NOTIFIED, KEY_EVE_DESC, KEY_EVE_STATUS}, null, null, null, null, null);
    }

    /**
     * eve_title is UNIQUE, so the cursor holds at most one row.
     */
    public Cursor getEvent(String title) {
        return db.query(TBL_EVENT, new String[]{KEY_EVE_ID, KEY_EVE_TITLE, KEY_EVE_DATE, KEY_EVE_REMIND_BEFORE, KEY_EVE_NOTIFIED, KEY_EVE_DESC, KEY_EVE_STATUS}, KEY_EVE_TITLE + "=?", new String[]{String.valueOf(title)}, null, null, null);
    }

    /**
     * replace performs INSERT OR REPLACE, so any existing row with the same title or the same date
     * is deleted first. eve_notified is reset to 0. The result is the new row id, or -1 on
     * failure.
     */
    public long InsertEvent(String eve_title, String eve_desc, String eve_date, int eve_remind_before, int eve_status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVE_TITLE, eve_title);
        initialValues.put(KEY_EVE_DATE, eve_date);
        initialValues.put(KEY_EVE_DESC, eve_desc);
        initialValues.put(KEY_EVE_REMIND_BEFORE, eve_remind_before);
        initialValues.put(KEY_EVE_STATUS, eve_status);
        initialValues.put(KEY_EVE_NOTIFIED, 0);
        return db.replace(TBL_EVENT, null, initialValues);
    }

    /**
     * Sets eve_notified to 1 for one event. resetAllNotifiedColumn clears it again for every
     * event.
     */
    public long modifyEventRow(String eve_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVE_NOTIFIED, 1);
        return db.update(TBL_EVENT, initialValues, KEY_EVE_ID + "=?", new String[]{String.valueOf(eve_id)});
    }

    /**
     * Rewrites title, date and description, clears eve_notified and sets eve_status to 1.
     * eve_remind_before is left alone. A title or date that already belongs to another event
     * breaks a UNIQUE constraint, and update reports that as a SQLiteConstraintException.
     */
    public long modifyEventRowDetails(String eve_title, String eve_date, String eve_desc, String eve_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVE_TITLE, eve_title);
        initialValues.put(KEY_EVE_DATE, eve_date);
        initialValues.put(KEY_EVE_DESC, eve_desc);
        initialValues.put(KEY_EVE_NOTIFIED, 0);
        initialValues.put(KEY_EVE_STATUS, 1);
        return db.update(TBL_EVENT, initialValues, KEY_EVE_ID + "=?", new String[]{String.valueOf(eve_id)});
    }

    /**
     * Deletes the row with this eve_id. Nothing happens if no row has it.
     */
    public void deleteEvent(String eve_id) {
        db.delete(TBL_EVENT, KEY_EVE_ID + "=?", new String[]{String.valueOf(eve_id)});
    }

    /**
     * Cursor columns are sno, cake_id, cake_qty, in that order. The caller owns the cursor.
     */
    public Cursor getCarts() {
        return db.query(TBL_CART, new String[]{KEY_SNO, KEY_CAKE_ID, KEY_QTY}, null, null, null, null, null);
    }

    /**
     * Returns every message, newest _id first. The cursor has already been moved to its first row,
     * or past the end when there are none, so callers read the current row before they advance.
     */
    public Cursor getGcmCount() {
        Cursor mCursor=null;
        try {
            mCursor = db.rawQuery("SELECT * FROM "+TABLEGCM+" ORDER BY _id DESC", null);
            if (mCursor != null) {
                mCursor.moveToNext();
            }

        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;

    }

    // the ten most recently inserted messages
    public Cursor getGcmImage() {
        Cursor mCursor=null;
        try {
            // The offset is the row count minus 10. For example, with 25 rows the offset is 15, so
            // rows 16 to 25 of the unordered scan come back. The cursor is already on the first of
            // them.
            mCursor = db.rawQuery("SELECT * FROM "+TABLEGCM+" LIMIT 10 OFFSET (SELECT COUNT(*) FROM table_gcmimage)-10", null);
            if (mCursor != null) {
                mCursor.moveToNext();
            }

        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;

    }

    public Cursor getReadStatusCount() {
        Cursor mCursor=null;
        try {
            // Gives a one-row cursor that holds the count, already on that row, so getInt(0) reads
            // it directly.
            mCursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLEGCM+" WHERE "+ KEY_READSTATUS+"='1'", null);
            if (mCursor != null) {
                mCursor.moveToNext();
            }

        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;

    }

    /**
     * The parameters run state, country, city, postcode, which is a different order from
     * UpdateAddress. Callers must follow each signature exactly.
     */
    public long InsertNewAddress(String userid,String id,String address1, String address2, String state, String country, String city, String postcode) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(USERID, userid);
        initialValues.put(ID, id);
        initialValues.put(ADDRESS1, address1);
        initialValues.put(ADDRESS2, address2);
        initialValues.put(CITY,city);
        initialValues.put(POSTCODE, postcode);
        initialValues.put(COUNTRY, country);
        initialValues.put(STATE, state);
        return db.insert(TBL_ADDNEWADDRESS, null, initialValues);
    }

    /**
     * Nothing prevents duplicate rows. The methods that match on userText read or delete every
     * copy.
     */
    public long InsertGcmImage(String imageUrl,String userText,String readStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IMAGEURL, imageUrl);
        initialValues.put(KEY_USERMESSAGE, userText);
        initialValues.put(KEY_READSTATUS, readStatus);
        return db.insert(TABLEGCM, null, initialValues);
    }

    public long UpdateGcmImage(int id,String readStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_READSTATUS, readStatus);
        // id is a Java int joined straight into the WHERE clause, so no argument array is needed.
        return db.update(TABLEGCM, initialValues, KEY_ID + "=" + id, null);
    }


    /**
     * Matches userText exactly. The cursor is already on the first match.
     */
    public  Cursor getGcmMessagebyList(String messageContent){

        Cursor mCursor = null;
        try {
            String selectquery = "SELECT * FROM "+TABLEGCM+" WHERE " + KEY_USERMESSAGE +"=?";
            mCursor = db.rawQuery(selectquery, new String[]{String.valueOf(messageContent)});
            if (mCursor != null) {
                mCursor.moveToNext();
            }
        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;
    }

    /**
     * Matches readStatus exactly against the bound text, so "1" and "0" must be stored as those
     * strings to be found.
     */
    public  Cursor getReadStatusMessagebyList(String readStatus){

        Cursor mCursor = null;
        try {
            String selectquery = "SELECT * FROM "+TABLEGCM+" WHERE " + KEY_READSTATUS +"=?";
            mCursor = db.rawQuery(selectquery, new String[]{String.valueOf(readStatus)});
            if (mCursor != null) {
                mCursor.moveToNext();
            }
        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;
    }


    /**
     * Returns every address saved for this user, already on the first row. SQLite accepts "*FROM"
     * with no space.
     */
    public  Cursor getAllAddress(String Userid){

        Cursor mCursor = null;
        try {
            String selectquery = "SELECT *FROM "+TBL_ADDNEWADDRESS+" WHERE " + USERID +"=?";
            mCursor = db.rawQuery(selectquery, new String[]{String.valueOf(Userid)});
            if (mCursor != null) {
                mCursor.moveToNext();
            }
        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;
    }

    /**
     * Deletes every address for every user.
     */
    public void deleteNewAddress() {
        db.delete(TBL_ADDNEWADDRESS, null, null);
    }

    /**
     * Deletes by the text id alone, whatever the userid, so equal ids saved under different users
     * are all removed.
     */
    public void deleteAddressByID(String id) {
        db.delete(TBL_ADDNEWADDRESS, ID + "=?", new String[]{String.valueOf(id)});
    }

    public void deleteGcmBySno(String sno) {
        db.delete(TABLEGCM, KEY_ID + "=?", new String[]{String.valueOf(sno)});
    }

    public void deleteGcmImageID(String message) {
        db.delete(TABLEGCM, KEY_USERMESSAGE + "=?", new String[]{String.valueOf(message)});
    }

    public void deleteGcmImageAllID() {
        db.delete(TABLEGCM, null, null);
    }

    /**
     * The arguments are bound in placeholder order: userID first, then id.
     */
    public Cursor getAddressByID(String id,String userID){
        Cursor mCursor = null;
        try {
            String selectquery = "SELECT * FROM "+TBL_ADDNEWADDRESS+" WHERE " + USERID +"=? AND " + ID +"=?";
            mCursor = db.rawQuery(selectquery, new String[]{String.valueOf(userID), String.valueOf(id)});
            if (mCursor != null) {
                mCursor.moveToNext();
            }
        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;
    }
    /**
     * userid and id only choose the row and are not changed. The result is the number of rows
     * updated, 0 when no row matches both.
     */
    public long UpdateAddress(String userid,String id,String address1, String address2, String country, String postcode, String state, String city) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ADDRESS1, address1);
        initialValues.put(ADDRESS2, address2);
        initialValues.put(CITY, city);
        initialValues.put(COUNTRY, country);
        initialValues.put(STATE, state);
        initialValues.put(POSTCODE, postcode);
        return db.update(TBL_ADDNEWADDRESS, initialValues, USERID + "=? AND " + ID + "=?", new String[]{String.valueOf(userid), String.valueOf(id)});
    }

    /**
     * id is a text column, so the ordering compares strings. For example, "10" sorts before "9".
     * The cursor is moved to the first row, which holds the smallest id in that text order.
     */
    public Cursor GetLatestAddressFromDB(){

        Cursor mCursor = null;
        try {
            String selectquery = "SELECT *FROM "+TBL_ADDNEWADDRESS+" ORDER BY id ASC";
            mCursor = db.rawQuery(selectquery, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException mException) {
            throw mException;
        }
        return mCursor;
    }

    /**
     * Always adds a new row, even if cake_id is already in the cart. The result is the new sno, or
     * -1 on failure.
     */
    public long InsertCart(int cake_id, int cake_qty) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CAKE_ID, cake_id);
        initialValues.put(KEY_QTY, cake_qty);
        return db.insert(TBL_CART, null, initialValues);
    }

    /**
     * True when at least one cart row has this cake_id, otherwise false.
     */
    public boolean checkItemIDExists(String cake_id) {
        String selectquery = "SELECT *FROM "+TBL_CART+" WHERE " + KEY_CAKE_ID +"=?";
        Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(cake_id)});
        Boolean rowExists;

        if (cursor.moveToFirst())
            rowExists=true;

        else
            rowExists=false;

        return rowExists;
    }

    /**
     * Like InsertCart, this does not check for an existing cake_id. checkFavoriteItemIDExists does
     * that.
     */
    public long InsertFavoriteItem(int cake_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CAKE_ID, cake_id);
        return db.insert(TBL_FAVORITEITEM, null, initialValues);
    }

    /**
     * True when at least one favourite row has this cake_id.
     */
    public boolean checkFavoriteItemIDExists(String cake_id) {
        String selectquery = "SELECT *FROM "+TBL_FAVORITEITEM+" WHERE " + KEY_CAKE_ID +"=?";
        Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(cake_id)});
        Boolean rowExists;

        if (cursor.moveToFirst())
            rowExists=true;

        else
            rowExists=false;

        return rowExists;
    }

    /**
     * The id is quoted as text, but SQLite converts it for the integer cake_id column, so the
     * comparison still matches. Every favourite row with that cake_id is removed.
     */
    public void deleteFavouriteByID(int id) {
        db.delete(TBL_FAVORITEITEM, KEY_CAKE_ID + "='" + id + "'", null);
    }

    /**
     * Keyed on sno, the cart row's own id, not on cake_id. The result is the number of rows
     * changed.
     */
    public long modifyCartRow(String sno, int qty) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QTY, qty);
        return db.update(TBL_CART, initialValues, KEY_SNO + "=?", new String[]{String.valueOf(sno)});
    }

    public void deleteCartRow(String sno) {
        db.delete(TBL_CART, KEY_SNO + "=?", new String[]{String.valueOf(sno)});
    }

    /**
     * Empties the cart.
     */
    public void deleteCartItems() {
        db.delete(TBL_CART, null, null);
    }

    /**
     * Only rows with eve_notified = 1 are touched, so the result equals how many events had been
     * marked notified.
     */
    public long resetAllNotifiedColumn() {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVE_NOTIFIED, 0);
        return db.update(TBL_EVENT, initialValues, KEY_EVE_NOTIFIED + "=1", null);
    }


    /**
     * Always returns "Added", whatever insert returned, so a failed insert is not reported.
     */
    public String insert_history(String times,String urls,String trans_points){

        ContentValues initialValues = new ContentValues();
        initialValues.put(transHistTime,times);
        initialValues.put(transHistURL, urls);
        initialValues.put(transHistoryPoints, trans_points);
        db.insert(TBL_TRANSACTION, null, initialValues);
        return "Added";
    }

    /**
     * Gives transTime (position 1) for every row, newest first, or null when there are none. The
     * three retrieveTransHistory methods use the same query, so their arrays line up index by
     * index as long as nothing is written between the calls.
     */
    public String[] retrieveTransHistoryDate(){

        String query="SELECT *FROM "+ TBL_TRANSACTION +" ORDER BY transHisID DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(1);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order as retrieveTransHistoryDate, reading transURL at position 2.
     */
    public String[] retrieveTransHistoryString(){

        String query="SELECT *FROM "+ TBL_TRANSACTION +" ORDER BY transHisID DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(2);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order, reading transPoints at position 3.
     */
    public String[] retrieveTransHistoryPoints(){

        String query="SELECT *FROM "+ TBL_TRANSACTION +" ORDER BY transHisID DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(3);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Deletes by transHisID. The returned text is fixed and does not depend on whether a row
     * matched.
     */
    public String deleteTransactionHistory(String id){

        db.execSQL("DELETE FROM " + TBL_TRANSACTION + " WHERE transHisID=?", new Object[]{id});
        return "Removed from Notification";
    }

    /**
     * Every new redeem row starts with status 2. updateRedeemStatus moves it to 1 and
     * makeRedeemStatusExpired to 3. getRedeemString looks only for rows still at 2.
     */
    public String insertRedeemHistory(String time,String url,String ids,String qty,String cash){

        ContentValues initialValues = new ContentValues();
        initialValues.put(redeemHistTime,time);
        initialValues.put(redeemHistURL, url);
        initialValues.put(redeemHistID, ids);
        initialValues.put(redeemHistQty, qty);
        initialValues.put(redeemHistStatus, 2);
        initialValues.put(redeemHistCash,cash);
        db.insert(TBL_REDEEMHISTORY, null, initialValues);
        return "Added";
    }

    /**
     * Changes every row that has this URL and returns how many were changed.
     */
    public  long updateRedeemStatus(String url){
        ContentValues initialValues = new ContentValues();
        initialValues.put(redeemHistStatus, 1);
        return db.update(TBL_REDEEMHISTORY, initialValues, redeemHistURL + "=?", new String[]{String.valueOf(url)});
    }

    public  long makeRedeemStatusExpired(String url){
        ContentValues initialValues = new ContentValues();
        initialValues.put(redeemHistStatus, 3);
        return db.update(TBL_REDEEMHISTORY, initialValues, redeemHistURL + "=?", new String[]{String.valueOf(url)});
    }

    /**
     * Gives the first row's value for this URL, or "" when none matches. The same pattern is used
     * by getRedeemDate, getredeemHisQty and getRedeemStatus.
     */
    public String getRedeemID(String url) {
        Cursor cursor = db.query(TBL_REDEEMHISTORY, new String[]{redeemHistID}, redeemHistURL + "=?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    public String getRedeemDate(String url) {
        Cursor cursor = db.query(TBL_REDEEMHISTORY, new String[]{redeemHistTime}, redeemHistURL + "=?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Gives the URL of the first row still at status 2, or "" when there is none.
     */
    public String getRedeemString() {
        Cursor cursor = db.query(TBL_REDEEMHISTORY, new String[]{redeemHistURL}, redeemHistStatus + "='2'", null, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    public String getredeemHisQty(String url) {

        Cursor cursor = db.query(TBL_REDEEMHISTORY, new String[]{redeemHistQty}, redeemHistURL + "=?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * getString on the integer status column gives its decimal text, for example "2".
     */
    public String getRedeemStatus(String url) {
        Cursor cursor = db.query(TBL_REDEEMHISTORY, new String[]{redeemHistStatus}, redeemHistURL + "=?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Gives redeemHisTime (position 3) for every row, newest rid first, or null when there are
     * none. All the retrieveRedeemHistory methods share this query and ordering, so their arrays
     * line up by index.
     */
    public String[] retrieveRedeemHistoryDate(){

        String query="SELECT *FROM "+ TBL_REDEEMHISTORY +" ORDER BY rid DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(3);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order, reading redeemHisID at position 1.
     */
    public String[] retrieveRedeemHistoryID(){

        String query="SELECT *FROM "+ TBL_REDEEMHISTORY +" ORDER BY rid DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(1);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order, reading redeemHisQty at position 2.
     */
    public String[] retrieveRedeemHistoryQty(){

        String query="SELECT *FROM "+ TBL_REDEEMHISTORY +" ORDER BY rid DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(2);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order, reading redeemHisCash at position 6.
     */
    public String[] retrieveRedeemHistoryCash(){

        String query="SELECT *FROM "+ TBL_REDEEMHISTORY +" ORDER BY rid DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(6);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same rows and order, reading redeemHisURL at position 4.
     */
    public String[] retrieveRedeemHistoryView(){

        String query="SELECT *FROM "+ TBL_REDEEMHISTORY +" ORDER BY rid DESC";
        Cursor cursor=db.rawQuery(query, null);

        if(cursor == null){
            return null;
        }else if (cursor.moveToFirst()) {

            String[] values =new String[cursor.getCount()];

            int counter = 0;
            do {
                values[counter] = cursor.getString(4);
                counter++;
            }
            while (cursor.moveToNext());

            cursor.close();

            return values;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Deletes by rid. The returned text is fixed.
     */
    public String deleteRedeemRow(String id){

        db.execSQL("DELETE FROM " + TBL_REDEEMHISTORY + " WHERE rid=?", new Object[]{id});
        return "Removed from Notification";
    }

    /**
     * The text "2" is stored as the integer 2 because of the column's affinity, and it still
     * matches the '2' filter in getWelcomeRedeemCode.
     */
    public String insertWelcomeRedeemHistory(String time,String id){

        ContentValues initialValues = new ContentValues();
        initialValues.put(WelCome_redeemHistTime, time);
        initialValues.put(WelCome_redeemHistID, id);
        initialValues.put(WelCome_redeemHistStatus, "2");
        db.insert(TBL_WELCOME_REDEEMHISTORY, null, initialValues);
        return "Added";
    }

    /**
     * Sets status 3 on every row with this welcome id, which removes those rows from
     * getWelcomeRedeemCode.
     */
    public  long makeWelcomeRedeemStatusExpired(String id){
        ContentValues initialValues = new ContentValues();
        initialValues.put(WelCome_redeemHistStatus, "3");
        return db.update(TBL_WELCOME_REDEEMHISTORY, initialValues, WelCome_redeemHistID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Gives the id of the first welcome row still at status 2, or "" when there is none.
     */
    public String getWelcomeRedeemCode() {
        Cursor cursor = db.query(TBL_WELCOME_REDEEMHISTORY, new String[]{WelCome_redeemHistID}, WelCome_redeemHistStatus + "='2'", null, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Gives the stored time for the first row with this id, or "".
     */
    public String getWelcomeRedeemDate(String id) {
        Cursor cursor = db.query(TBL_WELCOME_REDEEMHISTORY, new String[]{WelCome_redeemHistTime}, WelCome_redeemHistID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Gives the status as decimal text, for example "2" or "3", or "" when no row has this id.
     */
    public String getWelcomeRedeemStatus(String id) {
        Cursor cursor = db.query(TBL_WELCOME_REDEEMHISTORY, new String[]{WelCome_redeemHistStatus}, WelCome_redeemHistID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

}
