/*
 * Stand-in for the MIDP 2.0 javax.microedition.rms.RecordStore on Android: each record store is a file in the
 * hosting app's private storage (files/rms/<name>), so its records outlive the app. Only the members the game
 * calls.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;

public class RecordStore
{
	private final File file;
	private final List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file)
	{
		this.file = file;
	}

	private static File directory()
	{
		File dir = new File(Display.getHost().getFilesDir(), "rms");
		dir.mkdirs();
		return dir;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException
	{
		// Every call reads a new object from the file, unlike MIDP, which returns the already open
		// store of that name.
		RecordStore store = new RecordStore(new File(directory(), name));
		if (store.file.exists())
			store.read();
		else if (createIfNecessary)
			store.write();
		else
			throw new RecordStoreNotFoundException(name);
		return store;
	}

	/**
	 * Null when there is no record store, as in MIDP.
	 */
	public static String[] listRecordStores()
	{
		String[] names = directory().list();
		return names == null || names.length == 0 ? null : names;
	}

	public int getNumRecords()
	{
		return records.size();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException
	{
		check(recordId);
		// An empty record comes back as an empty array, unlike MIDP, which returns null.
		return records.get(recordId - 1).clone();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException
	{
		// Null data throws here, unlike MIDP, which takes null with numBytes 0 as an empty record.
		records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		write();
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException
	{
		check(recordId);
		records.set(recordId - 1, Arrays.copyOfRange(newData, offset, offset + numBytes));
		write();
	}

	/**
	 * Does nothing, unlike MIDP, where later calls on a closed store throw
	 * RecordStoreNotOpenException.
	 */
	public void closeRecordStore()
	{
	}

	private void check(int recordId) throws InvalidRecordIDException
	{
		if (recordId < 1 || recordId > records.size())
			throw new InvalidRecordIDException("record " + recordId);
	}

	private void read() throws RecordStoreException
	{
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try
			{
				for (int n = in.readInt(); n > 0; n--)
				{
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					records.add(record);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException(e.toString());
		}
	}

	private void write() throws RecordStoreException
	{
		try
		{
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try
			{
				out.writeInt(records.size());
				for (byte[] record : records)
				{
					out.writeInt(record.length);
					out.write(record);
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException(e.toString());
		}
	}
}
