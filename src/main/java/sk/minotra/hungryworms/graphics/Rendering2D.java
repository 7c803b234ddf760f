package sk.minotra.hungryworms.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.hungryworms.util.Rectangle;

/**
 * Drawing of window skins.
 */
public class Rendering2D
{
	/**
	 * Fills r with a skin of 3x3 frames (row by row: top-left, top, top-right, left, centre, right,
	 * bottom-left, bottom, bottom-right). Corners keep their size; edges and centre are tiled to
	 * fill any size. When r is smaller than two corners, each side gets half of it. The clip found
	 * on entry is restored.
	 */
	public static void paintImageFromSkin3HV(Graphics g, Sprite skin, Rectangle r)
	{
		int fw = skin.getWidth();
		int fh = skin.getHeight();
		int lw = Math.min(fw, r.width >> 1);
		int th = Math.min(fh, r.height >> 1);
		int rw = Math.min(fw, r.width - lw);
		int bh = Math.min(fh, r.height - th);
		// Cell borders, and where the frames of each column and row start.
		int[] xs = { r.x, r.x + lw, r.getRight() - rw, r.getRight() };
		int[] ys = { r.y, r.y + th, r.getBottom() - bh, r.getBottom() };
		int[] startX = { r.x, r.x + lw, r.getRight() - fw };
		int[] startY = { r.y, r.y + th, r.getBottom() - fh };

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 3; col++)
			{
				int x1 = Math.max(xs[col], cx);
				int y1 = Math.max(ys[row], cy);
				int x2 = Math.min(xs[col + 1], cx + cw);
				int y2 = Math.min(ys[row + 1], cy + ch);
				if (x2 <= x1 || y2 <= y1)
					continue;
				g.setClip(x1, y1, x2 - x1, y2 - y1);
				skin.setFrame(row * 3 + col);
				for (int y = startY[row]; y < ys[row + 1]; y += fh)
				{
					for (int x = startX[col]; x < xs[col + 1]; x += fw)
					{
						skin.setPosition(x, y);
						skin.paint(g);
					}
				}
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
