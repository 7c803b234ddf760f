package sk.minotra.hungryworms.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads the record that an RMSConnect keeps. rmsName is the record store's name.
 */
public interface RMSHandler
{
	/**
	 * Writes the current state as the record.
	 */
	public void save(DataOutputStream dos, String rmsName) throws IOException;

	/**
	 * Reads the state back from the record that save or setDefault wrote.
	 */
	public void load(DataInputStream dis, String rmsName) throws IOException;

	/**
	 * Writes the record a first start begins with.
	 */
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException;
}
