/*
 * Reads and writes one consent value in the app's private "consent" preferences and asks for it
 * with a dialog. getConsent returns what is stored at once, so on first run it returns 0 while the
 * dialog is still open; the button pressed later goes through setConsent, which stores the value
 * and tells listner.
 */
package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Asks the user whether ads may be personalized and keeps the answer in the app's preferences:
 * 0 none yet, 1 personalized, 2 non-personalized.
 */
public class PersonalizationConsent {
	/**
	 * Set by the caller before asking; while null, answers are only stored.
	 */
	public static listnerConsent listner = null;

	static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static void setEEUUser(Context context, boolean bEEU) {
		getPref(context).edit().putBoolean("eeu", bEEU).commit();
	}

	public static int QueryConsent(Context context) {
		return getPref(context).getInt("consent", 0);
	}

	public static int getConsent(Activity act, String appName) {
		int nRet = QueryConsent(act);
		if (nRet == 0)
			showConsent(act, appName);
		return nRet;
	}

	public static void showConsent(final Activity act, String appName) {
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setTitle(appName);
		bld.setMessage("May we show you ads personalized to your interests? Either way the game stays free.");
		bld.setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setConsent(act, 1);
			}
		});
		bld.setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setConsent(act, 2);
			}
		});
		// Back and outside taps do not close the dialog; a button has to be picked.
		bld.setCancelable(false);
		bld.create().show();
	}

	/**
	 * commit writes synchronously, so the stored value is in place before the listener runs; the
	 * listener gets true only for 1.
	 */
	static void setConsent(Context context, int nConsent) {
		getPref(context).edit().putInt("consent", nConsent).commit();
		if (listner != null)
			listner.UserResponse(nConsent == 1);
	}
}
