/*
 * Keeps the persisted state of one SMS-unlockable item in SharedPreferences, one key per field
 * under the prefix "item_NNN_", where NNN is the extension number padded to three digits. The
 * fields mirror those keys: read() loads them, write() saves all of them in one commit, and del()
 * removes them. An extension of -1 marks "no item loaded", and read, write and del refuse to act
 * on it. create() starts a new locked item with a fresh random token. findByCode() finds the
 * stored item whose token, hashed with clef, gives the code it is passed, then marks that item
 * unlocked.
 */
package com.jalrevan.pxsmsunlock2;

import android.app.Activity;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class Pxsmsunlock_item {
	String clef;
	int extension;
	int prix;
	String token;
	String code;
	Date ttl;
	int sent;           // Nb d'envois
	int received;       // Nb de réceptions
	boolean unlock;     // État déverouillé
	
	SharedPreferences preferences;
	Activity activity;
	
	public Pxsmsunlock_item(SharedPreferences prefs, String pclef){
		clef = pclef;
		preferences = prefs;
		reset();
		
	}
	/**
	 * Returns false when keyName is absent. In that case it also calls reset(), which sets
	 * extension back to -1, so any later read() or write() fails until extension is assigned
	 * again.
	 */
	private Boolean checkVar(String keyName){
		Boolean valid = false;
		if(preferences.contains(keyName) == false){
			reset();
		}else{valid = true;}
		return valid;
	}
	// Valide le code 
	private Boolean codeisvalid(int extension,String pcode){
		// The expected code is rebuilt from the token stored for extension, not from this object's
		// own token field. An empty pcode or a missing token gives false.
		Boolean valid = false;
		String code_tmp = "";
		if(pcode.length() > 0){
			String key = "item_" + String.format("%03d", extension)+"_tkn";
			String  ltoken= preferences.getString(key, "");

			if(ltoken.length() == 0 ){
				return false;
			}
			
			// Algo : crypto MD5   3 premiers octect , modulo 100 et formatage  2 digits
			if(ltoken.length() != 0){
				String source = ltoken + clef;
				MessageDigest messageDigest;
				try {
					messageDigest = MessageDigest.getInstance("MD5");
					messageDigest.update(source.getBytes());
					byte [] hash = messageDigest.digest(); 
					// Each of the first three digest bytes is read unsigned (0..255), reduced
					// modulo 100 and padded to two digits, giving six digits. For example, bytes
					// 0xC8, 0x07, 0x63 (200, 7, 99) give "00" + "07" + "99" = "000799".
					for(int j = 0; j < 3 && j < hash.length ; j++ ){
						code_tmp += String.format("%02d", (int)(hash[j] & 0xff ) % 100);
					}
					
				} catch (NoSuchAlgorithmException e) {
				}
			}
			// code_tmp stays empty when MD5 is unavailable, so the comparison is skipped and the
			// result is false.
			if(code_tmp.length() == 0){
				valid = false;
			}else if(pcode.compareTo(code_tmp) == 0){
				valid = true;
			}
			
		}
		return valid;
	}
	/**
	 * prix holds cents: 150 gives "1,50€" and 5 gives "0,05€".
	 */
	private String display_prix(){
		return prix/100 + "," + String.format("%02d", prix%100)+ "€";
	}
	private boolean getToken(){
		Random generator = new SecureRandom();
		// The token is a decimal number from 0 to 99999999, written without leading zeros.
		token = Integer.toString(generator.nextInt(100000000));
		
		return true;
		}

	private void reset(){
		extension = -1;
		prix = -1; 
		token = "";
		code = "";
		// Date(0) is the epoch, so an item that was reset counts as expired in create().
		ttl = new Date(0);
		sent = 0;
		received = 0;
		unlock = false;

	}
	public boolean create(SharedPreferences prefs, String pclef, int pnum_ext,int pprix, Date pttl){
		clef = pclef;
		extension = pnum_ext;
		// When a stored item has a TTL earlier than now, it is reset and create returns false
		// without writing anything, so the expired item stays in preferences.
		if(read()){
			// récuperer les dates pour controler la TTL
			// On verifie que si TTL dépassée => redevient verrouillée
			Date now = new Date(System.currentTimeMillis());
			if(ttl.compareTo(now) < 0){
				reset();
				return false;
			}
		}

		// clef and extension are assigned again here because a failed read() calls reset(), which
		// clears extension to -1.
		clef = pclef;
		extension = pnum_ext;
		prix = pprix; 
		getToken();
		code = "";
		ttl = pttl;
		sent = 0;
		received = 0;
		unlock = false;
		preferences = prefs;

		write();
		return true;
		
	}
	public boolean del(){
		if(extension != -1){
			// All seven keys go in one editor and are removed by a single commit. Keys that are
			// already missing are skipped.
			String prefix = "item_" + String.format("%03d", extension)+"_";
			SharedPreferences.Editor editor = preferences.edit();
			
			String key = prefix + "prx";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "tkn";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "cod";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "ttl";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "snt";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "rcv";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			key = prefix + "ulk";
			if(preferences.contains(key) == true){
				editor.remove(key);
			}
			
			editor.commit();
			return true;
			
		}
		
		return false;
		
	}
	public String dump(){
		String msg = "";
		
		// Extension 0 is shown as the demo unlock and not by its number.
		if(extension==0){
			msg += "Unlock demo\n";	
		}else{
			msg += "Extension : " + extension + "\n";
		}

		msg += "Prix : " + display_prix() + "\n";
		msg += "TTL : " + ttl + "\n";
		msg += "Token : " +  token + "\n";
		msg += "Code : " +  code + "\n";
		msg += "Sent : " + sent + "\n";
		msg += "Received : " + received + "\n";
		msg += "Unlock : " + unlock + "\n";
		
		return msg;
	}
	// Met à jour l'item avec le code 
	public boolean findByCode(String pcode){
		// This local variable hides the field, so the field is only set later through
		// findByExtension.
		int extension = -1;
		Map<String,?> entrys = preferences.getAll();
		if(entrys == null ){
			return false;
		}
		Iterator<String> it = entrys.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			if(key.contains("cod")){
				// lire le n° d'extension
				extension = Integer.valueOf(key.substring(5, 8));
				if(this.codeisvalid(extension,pcode)){
					break;
				}
			}
			// This runs after every key that is not a match, so extension is left at -1 unless the
			// loop broke on a valid code.
			extension = -1;
		}
		if(extension == -1){
			return false;
		}
		this.findByExtension(extension);
		unlock = true;
		this.write();
		
		return true;
	}
	// Charge les infos de l'item
	public boolean findByExtension(int pextension){
		extension = pextension;
		if(read() == false){
			reset();
			return false;
		}
		return true;
	}
	public boolean read(){
		if(extension == -1){
			return false;
		}
		String prefix = "item_" + String.format("%03d", extension)+"_";
		String key;
		key = prefix + "prx";
		if(checkVar(key) == false){
			return false;
		}
		prix = preferences.getInt(key, -1);  
		
		key = prefix + "tkn";
		if(checkVar(key) == false){
			return false;
		}
		token = preferences.getString(key, "");  
		
		key = prefix + "cod";
		if(checkVar(key) == false){
			return false;
		}
		code = preferences.getString(key,"");  
		
		key = prefix + "ttl";
		if(checkVar(key) == false){
			return false;
		}
		// The TTL is stored as java.sql.Date text (yyyy-mm-dd), so time of day is lost when it
		// round-trips.
		ttl = Date.valueOf(preferences.getString(key,""));  
		
		key = prefix + "snt";
		if(checkVar(key) == false){
			return false;
		}
		sent = preferences.getInt(key, 0);   

		key = prefix + "rcv";
		if(checkVar(key) == false){
			return false;
		}
		received = preferences.getInt(key,0);   

		key = prefix + "ulk";
		if(checkVar(key) == false){
			return false;
		}
		unlock = (boolean) preferences.getBoolean(key, false);  
		
		return true;
	}
	public boolean write(){
		if(extension == -1){
			return false;
		}
		String prefix = "item_" + String.format("%03d", extension)+"_";
		// Accéder au préférences
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(prefix + "prx", prix);
		editor.putString(prefix + "tkn", token);
		editor.putString(prefix + "cod", code);
		editor.putString(prefix + "ttl", ttl.toString());
		
		editor.putInt(prefix + "snt", sent);
		editor.putInt(prefix + "rcv", received);
		
		editor.putBoolean(prefix + "ulk", unlock);

		// commit() writes synchronously, so a read() straight afterwards sees the new values.
		editor.commit();
		
		return true;
	}
}
