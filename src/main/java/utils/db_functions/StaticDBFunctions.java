package utils.db_functions;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the downloaded catalogue: categories, cakes, home promotions, branches and the info
 * pages. Call open() first; it throws while the catalogue file is missing. Cursors come back
 * before their first row, except getContent's, which is already on its row.
 */
public class StaticDBFunctions {

    public static final String TBL_CATEGORY = "tblCategory";
    public static final String TBL_ITEMS = "tblItems";
    public static final String TBL_HOMEPROMO = "tblHomePromo";
    public static final String TBL_LOCATION = "tblLocation";
    public static final String TBL_CONTENT = "tblContent";

    private final StaticDBHelper DBHelper;
    private SQLiteDatabase db;

    public StaticDBFunctions(Context ctx) {
        DBHelper = new StaticDBHelper(ctx);
    }

    public StaticDBFunctions open() throws SQLException {
        db = DBHelper.openDataBase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    // promo_id, cake_id, promo_img_land, promo_img_port, promo_type ("sale" opens the cake), promo_title
    public Cursor getHomePromo() {
        return db.rawQuery("SELECT * FROM " + TBL_HOMEPROMO + " ORDER BY promo_id", null);
    }

    // cat_id, cat_name in menu order
    public Cursor getAllCategories() {
        return db.rawQuery("SELECT * FROM " + TBL_CATEGORY + " ORDER BY cat_id", null);
    }

    // item_id, cat_id, item_name, item_desc, Price, thumb, itemimage
    public Cursor getCakesByCategory(String cat_id) {
        return db.rawQuery("SELECT * FROM " + TBL_ITEMS + " WHERE cat_id=? ORDER BY item_id", new String[]{cat_id});
    }

    public Cursor getCakeDetailsByCakeID(String item_id) {
        return db.rawQuery("SELECT * FROM " + TBL_ITEMS + " WHERE item_id=?", new String[]{item_id});
    }

    // "" when the category is unknown
    public String getCategoryName(String cat_id) {
        Cursor c = db.rawQuery("SELECT cat_name FROM " + TBL_CATEGORY + " WHERE cat_id=?", new String[]{cat_id});
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public Cursor getAllLocations() {
        return db.rawQuery("SELECT * FROM " + TBL_LOCATION + " ORDER BY loc_id", null);
    }

    public Cursor getLocationsByState(String state) {
        return db.rawQuery("SELECT * FROM " + TBL_LOCATION + " WHERE state=? ORDER BY loc_id", new String[]{state});
    }

    public Cursor getLocationsByID(String loc_id) {
        return db.rawQuery("SELECT * FROM " + TBL_LOCATION + " WHERE loc_id=?", new String[]{loc_id});
    }

    /**
     * key is one of the content columns: "about_us", "contact_us", "terms_condition". The cursor
     * is returned on its row, so callers read it without moving it.
     */
    public Cursor getContent(String key) {
        Cursor c = db.query(TBL_CONTENT, new String[]{key}, null, null, null, null, null);
        c.moveToFirst();
        return c;
    }
}
