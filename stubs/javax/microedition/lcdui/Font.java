/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Font on Android. The game draws its text with its own
 * bitmap font and only asks for a system font once; only the members it calls.
 */
package javax.microedition.lcdui;

public class Font
{
	public static final int SIZE_SMALL = 8;

	private static final Font font = new Font();

	private Font()
	{
	}

	/**
	 * The one font the game asks for; nothing draws with it.
	 */
	public static Font getFont(int face, int style, int size)
	{
		// Face, style and size are ignored, unlike MIDP, which returns a font that matches them.
		return font;
	}
}
