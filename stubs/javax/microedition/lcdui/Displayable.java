/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Displayable on Android: something Display can show in the
 * host activity.
 */
package javax.microedition.lcdui;

import android.view.ViewGroup;

public abstract class Displayable
{
	/**
	 * Puts this displayable's view into the host's container, replacing what it showed. Runs on the UI thread.
	 */
	abstract void show(ViewGroup container);
}
