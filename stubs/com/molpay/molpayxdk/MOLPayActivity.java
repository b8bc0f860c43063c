/*
 * Stand-in for com.molpay.molpayxdk.MOLPayActivity, the MOLPay payment gateway's screen. The
 * gateway is a billing service and is not rebuilt: this activity takes the "paymentDetails" extra
 * (a HashMap of mp_* keys) and always answers that the payment was not made: RESULT_OK with a
 * "transactionResult" extra holding the gateway's JSON for a failed transaction (status_code "11")
 * for the order and amount asked for. Only test code may answer the intent as paid.
 */
package com.molpay.molpayxdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MOLPayActivity extends Activity {

	public static final String STATUS_FAILED = "11";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject result = new JSONObject();
		try {
			Object extra = getIntent().getSerializableExtra("paymentDetails");
			if (!(extra instanceof Map)) {
				result.put("Error", "Missing paymentDetails");
			} else {
				Map<?, ?> details = (Map<?, ?>) extra;
				Object amount = details.get("mp_amount");
				Object channel = details.get("mp_channel");
				result.put("status_code", STATUS_FAILED);
				result.put("amount", amount instanceof Number
						? String.format(Locale.US, "%.2f", ((Number) amount).doubleValue()) : String.valueOf(amount));
				result.put("order_id", String.valueOf(details.get("mp_order_ID")));
				result.put("txn_ID", String.valueOf(System.currentTimeMillis() % 100000000L));
				result.put("channel", channel == null ? "" : String.valueOf(channel));
				result.put("err_desc", "Payment gateway not available: transaction not paid");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent data = new Intent();
		data.putExtra("transactionResult", result.toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
