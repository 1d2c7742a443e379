/*
 * Holds a sender ID string and broadcasts a text message to the rest of the app as an intent with
 * a fixed action and extra key.
 */
package com.jalridex.hitofm.GCM;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// 傳送Push用的common library 參數

	//Google Project Number, Android APP需要此代碼
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	static final String DISPLAY_MESSAGE_ACTION = "com.jalridex.hitofm.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
