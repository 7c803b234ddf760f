/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Display on Android: the device's one display, shown in the
 * activity that hosts the MIDlet. setHost is the host side (not MIDP): the activity names itself, the view
 * container the game goes into and the game size it picked.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

public class Display
{
	private static final Display display = new Display();
	private static Activity host;
	private static ViewGroup container;
	static int width, height;
	private static Displayable current;

	private Display()
	{
	}

	/**
	 * Called by the hosting activity before the MIDlet starts. A displayable already current (the MIDlet lives on
	 * in the process while a new activity hosts it) is shown in the new container.
	 */
	public static void setHost(Activity activity, ViewGroup group, int gameWidth, int gameHeight)
	{
		host = activity;
		container = group;
		width = gameWidth;
		height = gameHeight;
		if (current != null)
			current.show(container);
	}

	public static Activity getHost()
	{
		return host;
	}

	public static Display getDisplay(MIDlet midlet)
	{
		return display;
	}

	public void setCurrent(final Displayable displayable)
	{
		current = displayable;
		final ViewGroup group = container;
		// Without a host the displayable is only recorded and not shown, unlike MIDP, where
		// setCurrent makes it visible.
		if (host != null)
			host.runOnUiThread(new Runnable()
			{
				public void run()
				{
					displayable.show(group);
				}
			});
	}
}
