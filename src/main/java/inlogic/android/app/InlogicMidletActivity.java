package inlogic.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbetor.funnyfruit.R;
import com.google.ads.AdView;
import com.jalrevan.pxsmsunlock2.Pxsmsunlock_handler;
import com.jalrevan.pxsmsunlock2.Pxsmsunlock_params;
import com.jirbo.adcolony.AdColony;

import java.util.ArrayList;

import javax.microedition.lcdui.Display;

import sk.minotra.hungryworms.X;

/**
 * The launcher activity and the host of the MIDlet X: picks the game size from the resolutions X registers, lays
 * out the game with the ad banner and its close button, runs the demo timer (MyService) and, when the app ends,
 * schedules the reminder (ChartBoostBroadcast).
 */
public class InlogicMidletActivity extends Activity
{
	/** Seconds from the end of the app to the reminder. */
	static final int REMINDER_DELAY_SECONDS = 24 * 60 * 60;
	static final int BANNER_HEIGHT_DP = 50;

	public static InlogicMidletActivity DEFAULT_ACTIVITY;

	/** {width, height} pairs registered by the MIDlet's constructor. */
	private static final ArrayList<int[]> resolutions = new ArrayList<int[]>();

	X midlet;
	AdView adView;
	CloseView closeView;

	public static void addSupportedResolution(int width, int height)
	{
		resolutions.add(new int[] { width, height });
	}

	/**
	 * Of the registered resolutions of the screen's orientation (any, when none has it), the largest that fits the
	 * screen, else the smallest.
	 */
	static int[] pickResolution(int screenWidth, int screenHeight)
	{
		boolean portrait = screenHeight >= screenWidth;
		for (int pass = 0; pass < 2; pass++)
		{
			int[] fit = null, smallest = null;
			for (int[] r : resolutions)
			{
				if (pass == 0 && (r[1] >= r[0]) != portrait)
					continue;
				if (r[0] <= screenWidth && r[1] <= screenHeight && (fit == null || r[0] * r[1] > fit[0] * fit[1]))
					fit = r;
				if (smallest == null || r[0] * r[1] < smallest[0] * smallest[1])
					smallest = r;
			}
			if (fit != null)
				return fit;
			if (smallest != null)
				return smallest;
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		// MyService reads the SMS unlock's params from this intent.
		if (!getIntent().hasExtra("method"))
			new Pxsmsunlock_params().put_extra(getIntent());

		resolutions.clear();
		midlet = new X();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] size = pickResolution(metrics.widthPixels, metrics.heightPixels);

		FrameLayout root = new FrameLayout(this);
		FrameLayout game = new FrameLayout(this);
		root.addView(game, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adView = new AdView(this);
		root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (BANNER_HEIGHT_DP * metrics.density), Gravity.TOP));
		closeView = new CloseView(this);
		root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		Display.setHost(this, game, size[0], size[1]);
		startService(new Intent(this, MyService.class));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		midlet.start();
	}

	@Override
	protected void onPause()
	{
		midlet.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (isFinishing())
		{
			// The demo timer ends with the app; its count carries over to the next start.
			stopService(new Intent(this, MyService.class));
			Bundle b = new Bundle();
			b.putString("packageName", getPackageName());
			b.putString("className", InlogicMidletActivity.class.getName());
			new ChartBoostBroadcast(this, b, REMINDER_DELAY_SECONDS);
		}
		super.onDestroy();
	}

	/**
	 * The end of the demo: OK asks the SMS unlock to buy, then either button ends the app.
	 */
	public static void showDemoGameDialog(final String message)
	{
		final InlogicMidletActivity activity = DEFAULT_ACTIVITY;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(activity)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Pxsmsunlock_params params = new Pxsmsunlock_params();
							params.get_extra(activity);
							new Pxsmsunlock_handler(activity, params).buy();
							X.quitApp();
						}
					})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							X.quitApp();
						}
					})
					.show();
			}
		});
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) DEFAULT_ACTIVITY.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideAdMob()
	{
		final InlogicMidletActivity activity = DEFAULT_ACTIVITY;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				activity.adView.setVisibility(View.GONE);
				activity.closeView.setVisibility(View.GONE);
			}
		});
	}

	public static void showVideoColony(String appId, String zoneId)
	{
		AdColony.showVideo(appId, zoneId);
	}
}
