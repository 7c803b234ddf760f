/*
 * Listens for incoming SMS broadcasts and pulls an unlock code out of messages sent from the
 * number 5391. A message is used only if its body contains "(ref:" plus the handler's reference
 * plus ")". The text after the phrase "saisir le code" is then taken as the code and passed to
 * handler.check_code. The receiver stops at the first message whose check returns the extension it
 * was built with.
 */
package com.jalrevan.pxsmsunlock2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

/***************************************************************************************
 * 
 * Objet: Pxsmsunlock_mt_rcv
 * 
 * Description :
 *     Objet de réception des SMS MT 
 *     
 ***************************************************************************************/
public class Pxsmsunlock_mt_rcv extends BroadcastReceiver {
	// Variables
	private Pxsmsunlock_handler handler;
	private Activity activity;
	int extension;

	// Constructeur
	public Pxsmsunlock_mt_rcv(Activity pactivity,Pxsmsunlock_handler phandler, int pextension){
		handler=phandler;
		activity=pactivity;
	    extension = pextension;
	}
	
	// BroadcastReceiver : à redéfinir
	@Override
    public void onReceive(Context context, Intent intent) {
    	//---get the SMS message passed in---
    	Bundle bundle = intent.getExtras();  
    	SmsMessage[] msgs = null;
    	String originating_addr = "";
    	String msg_recu = "";

    	if (bundle != null)
    	{    
    		//---retrieve the SMS message received---
    		Object[] pdus = (Object[]) bundle.get("pdus");    
    		// A single broadcast can carry several PDUs, and each one is parsed and checked on its
    		// own.
    		msgs = new SmsMessage[pdus.length];   
    		for (int i=0; i<msgs.length; i++){ 
    			msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);    
    			originating_addr = msgs[i].getOriginatingAddress();
    			msg_recu = msgs[i].getMessageBody().toString();
    			
    			if(originating_addr.compareTo("5391") == 0){
    				// Il faut que ça contienne 
    				// la référence détenue par le handler
    				// pour eviter les ambiguités
    				if(msg_recu.indexOf("(ref:"+handler.reference +")",0) != -1){
    					int index = msg_recu.indexOf("saisir le code",0) ;
    					if(index != -1){
    						// The 15 covers the 14 characters of "saisir le code" plus one
    						// separator character, so the substring starts at the code.
    						index+= 15;
    						String code = msg_recu.substring(index, msg_recu.length());
    						if(code.length() != 0){
   							    if(handler.f_test) {Toast.makeText(activity, "Code Received " + code,Toast.LENGTH_SHORT).show();}
   							    
    							// If the result does not match this receiver's extension, the loop
    							// goes on to the remaining messages.
    							if(handler.check_code(code)==extension){
    								return;
    							}
    						}
    					}
    				}
    			}
    		}
    	}
	}
	


}
