/*
 * Holds the unlock settings that are passed from one Activity to another as Intent extras.
 * put_extra writes six named extras, and get_extra reads the same names back from the launching
 * Intent, overwriting the defaults.
 */
package com.jalrevan.pxsmsunlock2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Pxsmsunlock_params {

	public String method = "A3";
	public String version = "152";
	public String reference = "";
	public String clef = "";
	public String extension_id = "";

	// variables publiques
	public boolean f_test = false;
		
	// constructeur
	public Pxsmsunlock_params(){  
	}
	
	public Pxsmsunlock_params(String preference, String pclef, boolean ptest){
		 reference= preference;
		 clef = pclef;
		 f_test = ptest;
	}
	public void get_extra(Activity activity){
		// A key that is absent from the extras gives null for the String fields and false for
		// f_test.
		Bundle extras = activity.getIntent().getExtras(); 
		method       = extras.getString("method");
		version      = extras.getString("version");
		reference    = extras.getString("reference");
		clef         = extras.getString("clef");
		f_test       = extras.getBoolean("f_test");
		extension_id = extras.getString("extension_id");

	}
	public void put_extra(Intent intent){
		intent.putExtra("method",  method);
		intent.putExtra("version",  version);
		intent.putExtra("reference",  reference);
		intent.putExtra("clef", clef);
		intent.putExtra("f_test",  f_test);
		intent.putExtra("extension_id",  extension_id);
}

}
