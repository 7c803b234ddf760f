/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Image on Android: a Bitmap, read from a PNG on the class
 * path or made mutable. Only the members the game calls.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
	final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Reads a PNG from the class path, e.g. "/240x320/bg_1.png". A missing or unreadable file throws, as in MIDP.
	 */
	public static Image createImage(String name) throws IOException
	{
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("no image " + name);
		try
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new IOException("unreadable image " + name);
			return new Image(bitmap);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A mutable image, white as in MIDP.
	 */
	public static Image createImage(int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return new Image(bitmap);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public Graphics getGraphics()
	{
		return new Graphics(bitmap);
	}
}
