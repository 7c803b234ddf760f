/*
 * Stand-in for the MIDP 2.0 javax.microedition.rms.RecordStoreNotFoundException on Android.
 */
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException
{
	public RecordStoreNotFoundException(String message)
	{
		super(message);
	}
}
