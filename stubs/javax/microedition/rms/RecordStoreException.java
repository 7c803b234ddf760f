/*
 * Stand-in for the MIDP 2.0 javax.microedition.rms.RecordStoreException on Android.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception
{
	public RecordStoreException(String message)
	{
		super(message);
	}
}
