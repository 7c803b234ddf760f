package sk.minotra.hungryworms.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.graphics.GFont;
import sk.minotra.hungryworms.util.Rectangle;

/**
 * A text broken into lines that fit a width, drawn with a GFont.
 */
public class PreparedText
{
	/**
	 * Anchor the screens pass for lines centred horizontally and the block centred vertically.
	 */
	private static final int ANCHOR_CENTER = 80;

	private GFont font;
	private char[][] lines = new char[0][];

	public PreparedText(GFont font)
	{
		this.font = font;
	}

	/**
	 * Breaks text into lines no wider than width: at each '\n', and between words where the next
	 * word would not fit. A word wider than width gets a line of its own.
	 */
	public void prepareText(String text, int width)
	{
		Vector<String> result = new Vector<String>();
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			wrapParagraph(text.substring(start, end), width, result);
			start = end + 1;
		}
		lines = new char[result.size()][];
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = result.elementAt(i).toCharArray();
		}
	}

	private void wrapParagraph(String paragraph, int width, Vector<String> result)
	{
		String[] words = paragraph.trim().split(" +");
		String line = "";
		for (int i = 0; i < words.length; i++)
		{
			String candidate = line.length() == 0 ? words[i] : line + " " + words[i];
			if (line.length() > 0 && font.stringWidth(candidate.toCharArray()) > width)
			{
				result.addElement(line);
				line = words[i];
			}
			else
			{
				line = candidate;
			}
		}
		result.addElement(line);
	}

	public int getTextHeight()
	{
		return lines.length * font.getHeight();
	}

	/**
	 * Draws the lines inside r, clipped to it, scrolled up by yOffset pixels. Anchor 20 (top-left)
	 * starts each line at r's left edge and the text at r's top; 80 centres each line horizontally
	 * and the block vertically in r. The clip found on entry is restored.
	 */
	public void drawText(Graphics g, Rectangle r, int yOffset, int anchor)
	{
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int x1 = Math.max(r.x, cx);
		int y1 = Math.max(r.y, cy);
		int x2 = Math.min(r.getRight(), cx + cw);
		int y2 = Math.min(r.getBottom(), cy + ch);
		if (x2 <= x1 || y2 <= y1)
			return;
		g.setClip(x1, y1, x2 - x1, y2 - y1);

		int lineH = font.getHeight();
		int y = r.y - yOffset;
		if (anchor == ANCHOR_CENTER)
			y = r.getCenterY() - (getTextHeight() >> 1) - yOffset;
		for (int i = 0; i < lines.length; i++, y += lineH)
		{
			if (y + lineH <= r.y || y >= r.getBottom())
				continue;
			int x = r.x;
			if (anchor == ANCHOR_CENTER)
				x = r.getCenterX() - (font.stringWidth(lines[i]) >> 1);
			font.drawString(g, lines[i], x, y, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
