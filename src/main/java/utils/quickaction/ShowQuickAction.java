/*
 * Builds and shows a vertical popup menu, anchored to a given view, with Home, Sign in or Sign
 * out, My Cart and Purchase History entries. Stored preferences supply the user ID and role, which
 * pick the sign entry when the menu is built and gate the purchase-history entry when it is
 * tapped. The click listener acts on each entry's action id: it navigates, signs the user out, or
 * shows an error dialog.
 */
package utils.quickaction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.MyShoppingCart_Fragment;
import in.zing.secretrecipe.fragments.PurchaseHistory_Fragment;

import utils.common_functions.Common_Preferences;

public class ShowQuickAction {

	Context context;
	Common_Functions commonFunctions;
	Common_Preferences commonPreferences;
	
	/**
	 * The helpers are created from the same context, so intents, strings and preferences all
	 * resolve against it.
	 */
	public ShowQuickAction(Context context) {
		this.context = context;
		commonFunctions = new Common_Functions(context);
		commonPreferences = new Common_Preferences(context);
	}

	/**
	 * Each call builds a new menu and reads the preferences once at that moment.
	 */
	public void showMyMenu(View v) {
		// This is final so the listener can capture it. A tap therefore acts on the state at build
		// time, even if preferences change before the click.
		final String signHead;
		QuickAction qAction = new QuickAction(context, QuickAction.VERTICAL);

		// create Action Items
		ActionItem homeItem = new ActionItem(1,
				commonFunctions.getString(R.string.strQuickAction_Home),
				context.getResources().getDrawable(R.drawable.home));
		ActionItem signItem;
		// With ID 0 the menu offers Sign in, and with role 1 it offers Sign out. Any other role
		// clears the stored ID, so ID 5 with role 2 is reset to 0 and offers Sign in.
		if (commonPreferences.readMyID() == 0) {
			signHead = "Sign in";
			signItem = new ActionItem(2, commonFunctions
					.getString(R.string.strQuickAction_SignIn), context
					.getResources().getDrawable(R.drawable.sign_in));
		} else if (commonPreferences.readMyRole() == 1) {
			signHead = "Sign out";
			signItem = new ActionItem(2, commonFunctions
					.getString(R.string.strQuickAction_SignOut), context
					.getResources().getDrawable(R.drawable.sign_out));
		} else {
			commonPreferences.writeMyID(0);
			signHead = "Sign in";
			signItem = new ActionItem(2, commonFunctions
					.getString(R.string.strQuickAction_SignIn), context
					.getResources().getDrawable(R.drawable.sign_in));
		}

		ActionItem cartItem = new ActionItem(3,
				commonFunctions.getString(R.string.strQuickAction_MyCart),
				context.getResources().getDrawable(R.drawable.cart));

		ActionItem purchaseHistoryItem = new ActionItem(4, commonFunctions
				.getString(R.string.strQuickAction_PurchaseHistory), context
				.getResources().getDrawable(R.drawable.purchase_history));

		// Insertion order sets display order. The listener ignores position and switches only on
		// ids 1–4.
		qAction.addActionItem(homeItem);
		qAction.addActionItem(signItem);
		qAction.addActionItem(cartItem);
		qAction.addActionItem(purchaseHistoryItem);

		qAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				if (actionId == 1) {
					Intent homeIntent = new Intent(context,
							LandingPage_Activity.class);
					// CLEAR_TOP removes any activities above an existing landing page instead of
					// stacking a new copy.
					homeIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeIntent.putExtra("my_key", true);
					commonFunctions.gotoNextActivity(homeIntent, true);
				} else if (actionId == 2) {
					// This must match the literal assigned above, or the signed-out branch would
					// run for signed-out users.
					if (signHead.equals("Sign in")) {
						Intent sIntent = new Intent(context,
								Member_Login_Fragment.class);
						sIntent.putExtra("next", 0);
						commonFunctions.gotoNextActivity(sIntent, false);
					} else {
						commonPreferences.writeMyID(0);
						commonFunctions.backtoPreviousActivity(true);
					}
				} else if (actionId == 3) {
					Intent cartIntent = new Intent(context,
							MyShoppingCart_Fragment.class);
					commonFunctions.gotoNextActivity(cartIntent, false);
				} else if (actionId == 4) {
					// Purchase history needs the network, then a nonzero ID and a nonzero role.
					// Otherwise login opens with next 3.
					if (commonFunctions.isNetworkAvailable()) {
						if (commonPreferences.readMyID() != 0
								&& commonPreferences.readMyRole() != 0) {
							Intent pIntent = new Intent(context,
									PurchaseHistory_Fragment.class);
							commonFunctions.gotoNextActivity(pIntent, false);
						} else {
							Intent sIntent = new Intent(context,
									Member_Login_Fragment.class);
							sIntent.putExtra("next", 3);
							commonFunctions.gotoNextActivity(sIntent, false);
						}
					} else {
						commonFunctions
								.showErrorDialog(commonFunctions
										.getString(R.string.strAlertMessage_NetProb));
					}
				} else {
					// This only runs for ids outside 1–4.
					Toast.makeText(context,
							commonFunctions.getString(R.string.strSoon),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		qAction.show(v);
	}
}
