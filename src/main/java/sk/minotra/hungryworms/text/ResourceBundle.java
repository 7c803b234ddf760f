package sk.minotra.hungryworms.text;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language: a java.util.Properties file (UTF-8) on the MIDlet's class path,
 * keyed by the text's number.
 */
public class ResourceBundle
{
	private Properties texts = new Properties();

	/**
	 * Loads the file at path, for example "/lang/en/m.csr". A missing or unreadable file leaves
	 * the bundle empty.
	 */
	public ResourceBundle(MIDlet midlet, String path)
	{
		try
		{
			InputStream in = midlet.getClass().getResourceAsStream(path);
			if (in == null)
			{
				System.out.println("ResourceBundle: " + path + " not found");
				return;
			}
			try
			{
				texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception ex)
		{
			System.out.println("ResourceBundle: " + path + ": " + ex);
		}
	}

	/**
	 * The text stored under key, or "" when the bundle has none.
	 */
	public String getHashedString(int key)
	{
		return texts.getProperty(String.valueOf(key), "");
	}
}
