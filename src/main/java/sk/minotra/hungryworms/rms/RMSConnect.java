package sk.minotra.hungryworms.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps one record, written and read by an RMSHandler, in the record store of the given name.
 * Failures are reported on the console and leave the game's state as it was.
 */
public class RMSConnect
{
	/**
	 * The id RecordStore gives the first record added to a store.
	 */
	private static final int RECORD_ID = 1;

	private String name;
	private RMSHandler handler;

	public RMSConnect(String name, RMSHandler handler)
	{
		this.name = name;
		this.handler = handler;
	}

	/**
	 * True when the store exists and holds the record.
	 */
	public boolean exist()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			return rs.getNumRecords() > 0;
		}
		catch (RecordStoreNotFoundException ex)
		{
			return false;
		}
		catch (Exception ex)
		{
			System.out.println("RMSConnect.exist " + name + ": " + ex);
			return false;
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * Stores the handler's default record, then loads it so the game's state matches it.
	 */
	public void create()
	{
		if (write(true))
			load();
	}

	/**
	 * Hands the stored record to the handler.
	 */
	public void load()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			byte[] data = rs.getRecord(RECORD_ID);
			handler.load(new DataInputStream(new ByteArrayInputStream(data)), name);
		}
		catch (Exception ex)
		{
			System.out.println("RMSConnect.load " + name + ": " + ex);
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * Stores the handler's current state as the record.
	 */
	public void save()
	{
		write(false);
	}

	/**
	 * Stores the handler's default record, or its current state, as the record. False on failure.
	 */
	private boolean write(boolean defaults)
	{
		RecordStore rs = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			if (defaults)
				handler.setDefault(dos, name);
			else
				handler.save(dos, name);
			dos.flush();
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(RECORD_ID, data, 0, data.length);
			return true;
		}
		catch (Exception ex)
		{
			System.out.println("RMSConnect.write " + name + ": " + ex);
			return false;
		}
		finally
		{
			close(rs);
		}
	}

	private static void close(RecordStore rs)
	{
		if (rs == null)
			return;
		try
		{
			rs.closeRecordStore();
		}
		catch (Exception ex)
		{
		}
	}
}
