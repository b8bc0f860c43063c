package utils.common_functions;

import android.content.Context;

/**
 * Server addresses and fixed values shared by the app. Every URL is built on SERVER_URL, the
 * address of the app's server (by default the replacement server on this machine; the system
 * property "secretrecipe.server" or an assignment to SERVER_URL points the app at another one).
 * URLs that callers append a value to end ready for it, e.g. "...?user_id=".
 */
public class Common_Strings {

    public static String SERVER_URL = System.getProperty("secretrecipe.server", "http://127.0.0.1:8080/");

    // Connect and read timeout of every request, in milliseconds.
    public static int timeout = 30000;

    // GCM sender (project) id used to register for push messages.
    public static final String SENDER_ID = "100000000001";

    // The downloaded catalogue lives at <storage root> + DB_PATH, so both start with a separator.
    public static final String DIRECTORY_NAME = "/SecretRecipe";
    public static final String DB_NAME = "SecretRecipe_Catalogue.db";
    public static final String DB_PATH = DIRECTORY_NAME + "/" + DB_NAME;

    // MOLPay merchant details, handed to the payment screen with every request.
    public static final String molpay_merchant_id = "secretrecipe_local";
    public static final String molpay_app_name = "SecretRecipe";
    public static final String molpay_verification_key = "local-verification-key";
    public static final String molpay_UserName = "api_secretrecipe";
    public static final String molpay_Password = "api_local";
    public static final String molpay_currency = "MYR";
    public static final String molpay_country = "MY";

    public static String[] landingPageMenus(Context context) {
        return new String[]{"Buy Cake", "Rating", "Find Us", "Promotion", "Reward", "Facebook", "Calendar"};
    }

    public static String ExpiryNotificationText(Context context) {
        return "Your Secret Recipe reward points expire on " + new Common_Preferences(context).readRegisteredDate()
                + ". Collect or redeem them before then.";
    }

    // ---- Members ----
    public static String LoginMemberUrl() { return SERVER_URL + "member/login"; }
    public static String RegistrationUrl() { return SERVER_URL + "member/register"; }
    public static String ForgotPasswordUrl() { return SERVER_URL + "member/forgot_password"; }
    public static String ChangePasswordData() { return SERVER_URL + "member/change_password"; }
    public static String EditProfileData() { return SERVER_URL + "member/edit_profile"; }

    // One address endpoint; the "type" field (find, add, edit, delete) chooses the action.
    public static String FindNewAddressUrl() { return SERVER_URL + "member/address"; }
    public static String UpdateNewAddressUrl() { return SERVER_URL + "member/address"; }
    public static String DeleteNewAddressUrl() { return SERVER_URL + "member/address"; }

    // ---- Favourites and orders ----
    public static String PostFavoriteItemUrl() { return SERVER_URL + "favourite/post"; }
    public static String GetFavoriteItemUrl() { return SERVER_URL + "favourite/list"; }
    public static String PlaceOrderUrl() { return SERVER_URL + "order/place"; }
    public static String PlaceOrderUpdateUrl() { return SERVER_URL + "order/update"; }
    public static String PurchaseHistoryUrl() { return SERVER_URL + "order/history?user_id="; }

    // ---- Catalogue, app version, notifications, error page ----
    public static String recommendedUrl() { return SERVER_URL + "catalogue/recommended?imei="; }
    public static String updateCheckingUrl() { return SERVER_URL + "app/update?version="; }
    public static String NotificationData() { return SERVER_URL + "notification/list"; }
    public static String ErrorMessageUrl() { return SERVER_URL + "error"; }

    // ---- Loyalty ----
    public static String pointsCheckingUrl() { return SERVER_URL + "loyalty/points?"; }
    public static String pointsCollectingUrl() { return SERVER_URL + "loyalty/collect?"; }
    public static String pointsRedemptionUrl() { return SERVER_URL + "loyalty/redeem?"; }
    public static String feedbackUrl() { return SERVER_URL + "loyalty/feedback"; }
    public static String contestSubmitUrl() { return SERVER_URL + "loyalty/contest"; }

    // ---- Wallet ----
    public static String GetBalanceDataUrl() { return SERVER_URL + "wallet/balance"; }
    public static String AddBalanceDataUrl() { return SERVER_URL + "wallet/add_balance"; }
    public static String AddQRCodeData() { return SERVER_URL + "wallet/qrcode"; }
    public static String CheckWalletLimitDataUrl() { return SERVER_URL + "wallet/limit"; }
    public static String MolPayData() { return SERVER_URL + "wallet/molpay"; }
    public static String MolPayStatusDataUrl() { return SERVER_URL + "wallet/molpay_status"; }
}
