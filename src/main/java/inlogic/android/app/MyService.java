/*
 * Runs a once-per-second tick on a handler, which stops the service when the unlock check reports
 * 1, or after 240 ticks stops it and shows a purchase dialog. onStart builds the unlock parameters
 * and handler from the default activity and runs the first tick directly; each tick then posts the
 * next, and onDestroy removes pending ticks.
 */
package inlogic.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jalrevan.pxsmsunlock2.Pxsmsunlock_handler;
import com.jalrevan.pxsmsunlock2.Pxsmsunlock_params;

public class MyService extends Service {
	 private final Handler handler = new Handler();
	 Pxsmsunlock_handler handler2;
	 Pxsmsunlock_params params;
	 /**
	  * Static, so the count survives a service restart within the same process; onStart never
	  * resets it. At one tick per second, 240 is about four minutes.
	  */
	 public static int timer = 0; 
	private final Runnable refresher = new Runnable()
	 {
	  public void run() 
	  {
		 if(handler2.check_unlock() == 1){
			 handler.removeCallbacks(refresher);
			 stopSelf();
		 }else if(timer >= 240 && InlogicMidletActivity.DEFAULT_ACTIVITY != null)
	  	 {	  	   
	  	  handler.removeCallbacks(refresher);
	  	  stopSelf();
	  	  InlogicMidletActivity.showDemoGameDialog("Merci d’avoir joué cette démo. Acheter le jeu maintenant?");
	  	 }
		 timer++;		 
		 Log.e("DEBUG","onStart.. Timer = " + timer);
	  	 handler.postDelayed(refresher, 1000);  
	  	} 
	  
	 };
	 
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public void onCreate()
	{
	}
	
	@Override
	public void onDestroy() 
	{
		handler.removeCallbacks(refresher);
	}
	
	@Override
	public void onStart(Intent intent, int startid) 
	{
	    if(InlogicMidletActivity.DEFAULT_ACTIVITY != null)
	    {
		    params = new Pxsmsunlock_params();
			params.get_extra(InlogicMidletActivity.DEFAULT_ACTIVITY);
			handler2 = new Pxsmsunlock_handler(InlogicMidletActivity.DEFAULT_ACTIVITY, params);
	        refresher.run();
	    }
	}
	
}
