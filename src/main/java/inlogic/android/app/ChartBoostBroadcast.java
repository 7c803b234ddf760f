/*
 * Schedules a one-off wake-up alarm that later broadcasts back to this receiver, which then opens
 * a fixed activity in a new task. The scheduling constructor and onReceive share only the extra
 * key: the constructor stores the caller's bundle under it and onReceive reads it back.
 */
package inlogic.android.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chartboost.sdk.ChartBoost;

import java.util.Calendar;

public class ChartBoostBroadcast extends BroadcastReceiver
{
	private final String REMINDER_BUNDLE = "MyReminderBundle";
	ChartBoost _cb;
	String className;
	String packageName;
	
	/**
	 * The system instantiates the receiver through this constructor when the alarm fires; it
	 * schedules nothing.
	 */
	public ChartBoostBroadcast() {}
	
	public ChartBoostBroadcast(Context context, Bundle bundle, int delaySeconds)
	{		
    	AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(context, ChartBoostBroadcast.class);
	    intent.putExtra(REMINDER_BUNDLE, bundle);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later call
	    // overwrites the bundle, and an alarm set with the same pending intent replaces the
	    // earlier one.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    
	    Calendar updateTime=Calendar.getInstance();	       
		  updateTime.setTimeInMillis(System.currentTimeMillis());
		  // E.g. delaySeconds 90 fires 90 seconds after the current wall-clock time.
		  updateTime.add(Calendar.SECOND,delaySeconds);
		  alarmMgr.set(AlarmManager.RTC_WAKEUP,updateTime.getTimeInMillis(),pendingIntent);
	}
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	Bundle bundle = intent.getBundleExtra(REMINDER_BUNDLE);    	
    	
    	// The broadcast must carry the bundle; without it these reads throw on null.
    	packageName = bundle.getString("packageName");
    	className = bundle.getString("className");
    	
    	Intent i = new Intent();
        i.setClassName("com.mopappbox.warofempires", "sk.minotra.castledefender.BroadcastActivity");
        // NEW_TASK is required because a receiver's context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        
        context.startActivity(i);
    }
}
