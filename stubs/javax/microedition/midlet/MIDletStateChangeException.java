/*
 * Stand-in for the MIDP 2.0 javax.microedition.midlet.MIDletStateChangeException on Android.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception
{
	public MIDletStateChangeException()
	{
	}
}
