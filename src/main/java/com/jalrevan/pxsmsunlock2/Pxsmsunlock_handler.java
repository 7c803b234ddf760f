package com.jalrevan.pxsmsunlock2;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import java.sql.Date;

/***************************************************************************************
 * 
 * Objet: Pxsmsunlock_handler
 * 
 * Description :
 *     The SMS unlock of one extension (extension_id "" is 0, the demo unlock):
 *     the buy request by SMS to 5391, the check of a received code and of the
 *     stored unlock. Items are kept by Pxsmsunlock_item in PREFS_NAME.
 *     
 ***************************************************************************************/
public class Pxsmsunlock_handler {
	public static final String PREFS_NAME = "pxsmsunlock";
	public static final String SHORT_NUMBER = "5391";
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final int ITEM_PRICE_CENTS = 300;
	public static final int ITEM_TTL_DAYS = 365;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	// variables publiques (lues par Pxsmsunlock_mt_rcv)
	public String reference;
	public boolean f_test;

	private Activity activity;
	private Pxsmsunlock_params params;
	private SharedPreferences preferences;
	private int extension;

	public Pxsmsunlock_handler(Activity pactivity, Pxsmsunlock_params pparams){
		activity = pactivity;
		params = pparams;
		reference = pparams.reference;
		f_test = pparams.f_test;
		if(pparams.extension_id == null || pparams.extension_id.length() == 0){
			extension = 0;
		}else{
			extension = Integer.parseInt(pparams.extension_id);
		}
		preferences = pactivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// 1 when the extension's item is stored unlocked and its TTL has not passed, else 0
	public int check_unlock(){
		Pxsmsunlock_item item = new Pxsmsunlock_item(preferences, params.clef);
		if(item.findByExtension(extension) && item.unlock
				&& item.ttl.compareTo(new Date(System.currentTimeMillis())) >= 0){
			return 1;
		}
		return 0;
	}

	// The extension that the code unlocks (its item is then stored unlocked), else -1
	public int check_code(String code){
		Pxsmsunlock_item item = new Pxsmsunlock_item(preferences, params.clef);
		if(item.findByCode(code)){
			return item.extension;
		}
		return -1;
	}

	// Buy request: a new item (new token), one SMS to SHORT_NUMBER, and a receiver for the code
	public void buy(){
		Pxsmsunlock_item item = new Pxsmsunlock_item(preferences, params.clef);
		Date ttl = new Date(System.currentTimeMillis() + ITEM_TTL_DAYS * DAY_MILLIS);
		if(!item.create(preferences, params.clef, extension, ITEM_PRICE_CENTS, ttl)){
			// the stored item's TTL has passed: drop it and make it anew
			item.findByExtension(extension);
			item.del();
			item.create(preferences, params.clef, extension, ITEM_PRICE_CENTS, ttl);
		}
		String text = params.method + " " + params.version + " " + reference + " " + extension + " " + item.token;
		SmsManager.getDefault().sendTextMessage(SHORT_NUMBER, null, text, null, null);
		item.sent++;
		item.write();
		// on the application context, so the code can still arrive after the activity ends
		activity.getApplicationContext().registerReceiver(new Pxsmsunlock_mt_rcv(activity, this, extension),
				new IntentFilter(SMS_RECEIVED));
	}
}
