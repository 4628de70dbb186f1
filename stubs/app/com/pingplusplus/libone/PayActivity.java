package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's pay screen (the SDK and its billing service are not served to
 * this build). It charges nothing: it returns to the calling activity's onActivityResult with
 * requestCode 100, resultCode 101 and the extras "result" and "code", answering unpaid
 * ("pay_failed", code 0). Only a test's own call to setPaidForTest makes it answer paid.
 */
public class PayActivity extends Activity {
	public static boolean SHOW_CHANNEL_ALIPAY = false;
	private static boolean paid = false;

	/** For tests only: whether the next payments succeed. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static void CallPayActivity(Activity activity, String bill, String chargeUrl) {
		// The bill and chargeUrl arguments are ignored here. The SDK uses them to create the
		// charge.
		activity.startActivityForResult(new Intent(activity, PayActivity.class), 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(101, new Intent().putExtra("result", paid ? "pay_successed" : "pay_failed").putExtra("code", paid ? 1 : 0));
		finish();
	}
}
