/*
 * Wraps the app's default SharedPreferences in typed read and write methods, one key per value.
 * The keys cover the user profile, the cart and order details, loyalty points, recommendation
 * lists and several one-way flags. Every read and write looks up the default preferences through
 * the stored Context when it runs, so instances cache nothing and share what any other instance
 * has written. Absent keys read back as 0, "", "0" for the point keys, or false. Two methods do
 * more than store a value: writeCartID appends to a comma list, and getOptRecommendedItem pairs
 * two stored comma lists.
 */
package utils.common_functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Common_Preferences {
    /**
     * Used only to reach the default preferences, which are shared by the whole app package, so
     * any Context of this app gives the same data.
     */
    Context context;

    public Common_Preferences(Context context) {
        this.context = context;
    }

    /**
     * Stores the "version" int; resetVersionNumber writes the same key back to 0.
     */
    public void writeVersionNumber(int version) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("version", version);
        // commit writes synchronously before returning, and its boolean result is ignored here as
        // in every write method of this class.
        preferenceEditor.commit();
    }

    public int readVersionNumber() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 both when nothing was written and after resetVersionNumber, so the two states
        // cannot be told apart.
        return preferenceManager.getInt("version", 0);
    }

    public void resetVersionNumber() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("version", 0);
        preferenceEditor.commit();
    }

    /**
     * Only ever stores 1, and no method here clears cal_found, so readCalendarFound gives 0 until
     * the first call and 1 after it.
     */
    public void writeCalendarFound() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("cal_found", 1);
        preferenceEditor.commit();
    }

    public int readCalendarFound() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("cal_found", 0);
    }

    /**
     * Stores the date string as given; readUserDOB returns "" until one is written.
     */
    public void writeUserDOB(String date) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("user_dob", date);
        preferenceEditor.commit();
    }

    public String readUserDOB() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("user_dob", "");
    }

    public void writeAddAddressID(int id) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("address_id", id);
        preferenceEditor.commit();
    }

    /**
     * Returns 0 when unset, the same value resetAddAddressID stores.
     */
    public int readAddAddressID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("address_id", 0);
    }

    public void resetAddAddressID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("address_id", 0);
        preferenceEditor.commit();
    }

    /**
     * user_id follows the same pattern as address_id: 0 means unset, and resetMyID writes 0.
     */
    public void writeMyID(int id) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("user_id", id);
        preferenceEditor.commit();
    }

    public int readMyID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("user_id", 0);
    }

    public void resetMyID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("user_id", 0);
        preferenceEditor.commit();
    }

    /**
     * Stores user_role; its read defaults to 0 and there is no reset method for it here.
     */
    public void writeMyRole(int role) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("user_role", role);
        preferenceEditor.commit();
    }

    public int readMyRole() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("user_role", 0);
    }

    /**
     * data_version is a separate key from "version" and defaults to 0 when absent.
     */
    public void writeDataVersion(int version) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("data_version", version);
        preferenceEditor.commit();
    }

    public int readDataVersion() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("data_version", 0);
    }

    /**
     * Appends to a comma-separated id list without checking for duplicates. From empty, writing
     * "12" stores "12"; then writing "7" stores "12,7"; writing "12" again stores "12,7,12".
     */
    public void writeCartID(String cakeId) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        // The list is read before commit, so it reflects the value stored before this call.
        if (readCartID().length() == 0)
            preferenceEditor.putString("cart_id", cakeId);
        else
            preferenceEditor.putString("cart_id", readCartID() + "," + cakeId);
        preferenceEditor.commit();
    }

    public String readCartID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("cart_id", "");
    }

    /**
     * Stores "" rather than removing the key, which readCartID treats like absent, so the next
     * writeCartID starts a fresh list with no leading comma.
     */
    public void resetCartID() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("cart_id", "");
        preferenceEditor.commit();
    }

    /**
     * Overloaded pair: this form writes ScreenConfig, and the no-argument form reads it,
     * defaulting to 0.
     */
    public void screenconfig(int screen_config) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putInt("ScreenConfig", screen_config);
        preferenceEditor.commit();
    }

    public int screenconfig() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getInt("ScreenConfig", 0);
    }

    /**
     * user_name, own_referal_code, user_mail and user_number are plain strings that read back as
     * "" when absent.
     */
    public void writeMyName(String name) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("user_name", name);
        preferenceEditor.commit();
    }

    public String readMyName() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("user_name", "");
    }

    public void writeRefferalCode(String code) {

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("own_referal_code", code);
        preferenceEditor.commit();
    }

    public String readRefferalCode() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("own_referal_code", "");
    }

    public void writeMyMail(String mail) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("user_mail", mail);
        preferenceEditor.commit();
    }

    public String readMyMail() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("user_mail", "");
    }

    public void writeMyNumber(String number) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("user_number", number);
        preferenceEditor.commit();
    }

    public String readMyNumber() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("user_number", "");
    }

    public void writeMyPassword(String password) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        // Keeps only the password's MD5 hex, the form the server's login takes, never the password.
        try {
            // BigInteger(1, digest) reads the 16-byte digest as a positive number, and %032x pads
            // it to 32 hex digits. Without the padding, a digest whose first byte is 0x0a would
            // print as 31 digits. getBytes uses the platform default charset. A null password
            // throws NullPointerException here, so nothing is committed.
            preferenceEditor.putString("user_password", String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the put is skipped and only the stack trace is printed.
            e.printStackTrace();
        }
        // Runs even when hashing failed, so the previously stored user_password is left unchanged.
        preferenceEditor.commit();
    }

    // The MD5 hex that writeMyPassword kept, as the login sends it.
    public String readMyPassword() {
        // Returns "" when no password was ever stored.
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("user_password", "");
    }

    /**
     * Stored as a float under netAmount; readTotalAmount returns 0 when absent.
     */
    public void writeTotalAmount(float amount) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putFloat("netAmount", amount);
        preferenceEditor.commit();
    }

    public float readTotalAmount() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getFloat("netAmount", 0);
    }

    /**
     * The cart JSON and the billing and shipping addresses are stored as opaque strings, with no
     * parsing or validation here; each reads back "" when absent.
     */
    public void writeCartJson(String json) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("cart_json", json);
        preferenceEditor.commit();
    }

    public String readCartJson() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("cart_json", "");
    }

    public void writeBillingAddress(String address) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("billing_address", address);
        preferenceEditor.commit();
    }

    public String readBillingAddress() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("billing_address", "");
    }

    public void writeShippingAddress(String address) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("shipping_address", address);
        preferenceEditor.commit();
    }

    public String readShippingAddress() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("shipping_address", "");
    }

    /**
     * The gift message, candle counts, delivery date and gift photo are all kept as strings; the
     * candle counts are not parsed, so callers must convert them.
     */
    public void writeGiftMessage(String giftmsg) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("gift_msg", giftmsg);
        preferenceEditor.commit();
    }

    public String readGiftMessage() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("gift_msg", "");
    }

    public void writeLargeCandleCount(String candle) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("large_candle", candle);
        preferenceEditor.commit();
    }

    public String readLargeCandleCount() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("large_candle", "");
    }

    public void writeSmallCandleCount(String candle) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("small_candle", candle);
        preferenceEditor.commit();
    }

    public String readSmallCandleCount() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("small_candle", "");
    }

    public void writeDeliveryDate(String date) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("delivery_date", date);
        preferenceEditor.commit();
    }

    public String readDeliveryDate() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("delivery_date", "");
    }

    public void writeGiftPhoto(String photo) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("gift_photo", photo);
        preferenceEditor.commit();
    }

    public String readGiftPhoto() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("gift_photo", "");
    }

    /**
     * The three point values default to "0" rather than "", so a numeric parse of an unset value
     * yields 0 instead of failing on an empty string.
     */
    public void writeEarnPoint(String point) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("write_Earn_Point", point);
        preferenceEditor.commit();
    }

    public String readEarnPoint() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("write_Earn_Point", "0");
    }

    public void writeSpentPoint(String point) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("write_Spent_Point", point);
        preferenceEditor.commit();
    }

    public String readSpentPoint() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("write_Spent_Point", "0");
    }

    /**
     * Stored independently of the earned and spent points; nothing here derives the net value from
     * the other two.
     */
    public void writeNetPoint(String point) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("write_Net_Point", point);
        preferenceEditor.commit();
    }

    public String readNetPoint() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("write_Net_Point", "0");
    }

    /**
     * Comma-separated ids that getOptRecommendedItem pairs by position with the ratings list.
     */
    public void writeRecommendedCakeId(String rec_cakeid) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("rec_cake_id", rec_cakeid);
        preferenceEditor.commit();
    }

    public String readRecommendedCakeId() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("rec_cake_id", "");
    }

    /**
     * Must list one rating per id in the same order as rec_cake_id, or getOptRecommendedItem
     * misaligns or runs past the end of this list.
     */
    public void writeRecommendedCakeRating(String rec_cakerating) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("rec_cake_Rating", rec_cakerating);
        preferenceEditor.commit();
    }

    public String readRecommendedCakeRating() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("rec_cake_Rating", "");
    }

    /**
     * Pairs each stored recommended id with the rating at the same position, skips orginalCakeId
     * and keeps at most three "id_rating" strings in stored order. For ids "4,9,2,7,5", ratings
     * "3,5,4,2,1" and orginalCakeId "9", it returns ["4_3","2_4","7_2"].
     */
    public ArrayList<String> getOptRecommendedItem(String orginalCakeId) {
        ArrayList<String> optimized_array = new ArrayList<String>();
        // split on an empty stored string gives one empty element, so with nothing stored the loop
        // still runs once and adds "_" unless orginalCakeId is "".
        String[] cake_array = readRecommendedCakeId().split(",");
        String[] cakerating_array = readRecommendedCakeRating().split(",");

        // The loop visits every id even after three are kept; later ids are printed but not added.
        for (int cake_position = 0; cake_position < cake_array.length; cake_position++) {

            System.out.println("Cake Id : " + cake_array[cake_position]);
            // The size test comes first, so once three entries are kept nothing more is added.
            // Every occurrence of orginalCakeId is skipped, however many times it appears.
            if ((optimized_array.size() < 3)
                    && (!cake_array[cake_position].equals(orginalCakeId))) {

                // Throws ArrayIndexOutOfBoundsException when the ratings list has fewer entries
                // than the ids list.
                optimized_array.add(cake_array[cake_position] + "_"
                        + cakerating_array[cake_position]);
            }
        }

        return optimized_array;
    }

    /**
     * rec_json is a separate opaque string that getOptRecommendedItem does not read.
     */
    public void writeRecommendedJson(String json) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("rec_json", json);
        preferenceEditor.commit();
    }

    public String readRecommendedJson() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("rec_json", "");
    }


    /**
     * This flag and the cake, find-us and store-locator flags below only move from false to true.
     * No method here clears them, so they stay set until the preferences are wiped.
     */
    public void writePromotionRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("promotion_read", true);
        preferenceEditor.commit();
    }

    public boolean readPromotionRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("promotion_read", false);
    }

    public void writeCakeRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("cake_read", true);
        preferenceEditor.commit();
    }

    public boolean readCakeRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("cake_read", false);
    }

    public void writeFindUsRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("find_read", true);
        preferenceEditor.commit();
    }

    public boolean readFindUsRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("find_read", false);
    }

    /**
     * Unlike the one-way flags, this takes an explicit value, so it can be switched either way; it
     * reads false until first written.
     */
    public void writeMolPayVisible(boolean visible) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("molpay_visible", visible);
        preferenceEditor.commit();
    }

    public boolean readMolpayVisibility() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("molpay_visible", false);
    }

    public void writeStoreLocatorRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("store_read", true);
        preferenceEditor.commit();
    }

    public boolean readStoreLocatorRead() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("store_read", false);
    }

    /**
     * reg_date is kept as the caller's string; no date parsing happens here.
     */
    public void writeRegisteredDate(String date) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("reg_date", date);
        preferenceEditor.commit();
    }

    public String readRegisteredDate() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("reg_date", "");
    }

    /**
     * exp_notified and redeem_process take explicit booleans and read false when absent; the
     * redeem read is named isRedeemUnderProcess.
     */
    public void writeExpiryNotified(boolean status) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("exp_notified", status);
        preferenceEditor.commit();
    }

    public boolean readExpiryNotified() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("exp_notified", false);
    }

    public void writeRedeemUnderProcess(boolean status) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putBoolean("redeem_process", status);
        preferenceEditor.commit();
    }

    public boolean isRedeemUnderProcess() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getBoolean("redeem_process", false);
    }

    /**
     * notify_count defaults to "" rather than "0", unlike the point keys, so callers parsing it
     * must handle the empty case.
     */
    public void writeNotifyAlertCount(String count) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Editor preferenceEditor = preferenceManager.edit();
        preferenceEditor.putString("notify_count", count);
        preferenceEditor.commit();
    }

    public String readNotifyAlertCount() {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString("notify_count", "");
    }
}
