/*
 * Stand-in for the MIDP 2.0 javax.microedition.rms.InvalidRecordIDException on Android.
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException
{
	public InvalidRecordIDException(String message)
	{
		super(message);
	}
}
