package in.zing.secretrecipe.fragments;

/**
 * Receiver for the local "chatupdater" broadcast (a wallet payment pushed to the device), which
 * QrScanner_Fragment registers beside its own dialog receiver. Like its redemption counterpart it
 * only logs the delivery and its "msg" extra.
 */
public class NotificationBroadcast extends NotificationRedemtionBroadcast {

}
