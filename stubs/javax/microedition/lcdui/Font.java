/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Font on Android. The game draws its text with its own
 * bitmap font and only asks for a system font once; only the members it calls.
 */
package javax.microedition.lcdui;

public class Font
{
	public static final int SIZE_SMALL = 8;

	private final int face, style, size;

	private Font(int face, int style, int size)
	{
		this.face = face;
		this.style = style;
		this.size = size;
	}

	public static Font getFont(int face, int style, int size)
	{
		return new Font(face, style, size);
	}
}
