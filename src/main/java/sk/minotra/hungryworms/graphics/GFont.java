package sk.minotra.hungryworms.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: one strip image holding the glyphs side by side, glyph i of the char table in
 * the columns after the widths of glyphs 0..i-1, over the full image height. Lower case is drawn
 * as upper case; a space, or a char the table lacks, advances by the gap width.
 */
public class GFont
{
	/**
	 * Anchor the screens pass for text centred on both x and y.
	 */
	private static final int ANCHOR_CENTER = 80;

	private Image strip;
	private char[] chars;
	private short[] widths;
	private int[] offsets;
	private short spacing;
	private int gapWidth;
	private int height;

	public GFont(Image strip, char[] chars, short[] widths, short spacing, int gapWidth)
	{
		this.strip = strip;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.gapWidth = gapWidth;
		this.height = strip.getHeight();
		offsets = new int[widths.length];
		for (int i = 1; i < widths.length; i++)
		{
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	/**
	 * Index of the glyph drawn for c, or -1 when it is drawn as a gap.
	 */
	private int glyphIndex(char c)
	{
		char u = Character.toUpperCase(c);
		int n = Math.min(chars.length, widths.length);
		for (int i = 0; i < n; i++)
		{
			if (chars[i] == u)
				return i;
		}
		return -1;
	}

	private int advance(char c)
	{
		int i = glyphIndex(c);
		return i < 0 ? gapWidth : widths[i] + spacing;
	}

	public int stringWidth(char[] text)
	{
		int w = 0;
		for (int i = 0; i < text.length; i++)
		{
			w += advance(text[i]);
		}
		return w;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Anchor 20 (or 0) puts the text's top-left corner at (x, y); 80 centres it on (x, y).
	 */
	public void drawString(Graphics g, char[] text, int x, int y, int anchor)
	{
		if (anchor == ANCHOR_CENTER)
		{
			x -= stringWidth(text) >> 1;
			y -= height >> 1;
		}
		for (int i = 0; i < text.length; i++)
		{
			int glyph = glyphIndex(text[i]);
			if (glyph < 0)
			{
				x += gapWidth;
			}
			else
			{
				g.drawRegion(strip, offsets[glyph], 0, widths[glyph], height, 0, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[glyph] + spacing;
			}
		}
	}
}
