/*
 * Stand-in for the MIDP 2.0 javax.microedition.midlet.MIDlet on Android. The hosting activity drives the life
 * cycle through start and pause (host side, not MIDP); notifyDestroyed finishes that activity and
 * platformRequest hands a URL to Android.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import javax.microedition.lcdui.Display;

public abstract class MIDlet
{
	protected MIDlet()
	{
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/**
	 * Host side: the activity is shown or resumed. A MIDlet that refuses to start stays paused, as in MIDP.
	 */
	public final void start()
	{
		try
		{
			startApp();
		}
		catch (MIDletStateChangeException e)
		{
		}
	}

	/**
	 * Host side: the activity is paused.
	 */
	public final void pause()
	{
		pauseApp();
	}

	public final void notifyDestroyed()
	{
		final Activity host = Display.getHost();
		if (host != null)
			host.runOnUiThread(new Runnable()
			{
				public void run()
				{
					host.finish();
				}
			});
	}

	/**
	 * Opens the URL with the Android app that handles it. False: the MIDlet need not exit first.
	 */
	public final boolean platformRequest(String url)
	{
		// A URL no Android app handles throws Android's ActivityNotFoundException here, unlike
		// MIDP's ConnectionNotFoundException.
		Display.getHost().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}
}
