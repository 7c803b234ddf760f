/*
 * Draws over the whole fixed game area given by MainCanvas.WIDTH and HEIGHT, and scales progress
 * values to bar widths.
 */
package sk.minotra.hungryworms.util;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.MainCanvas;

/**
 * Small drawing helpers shared by the screens.
 */
public class Tools
{
	/**
	 * Sets the clip to the whole game screen.
	 */
	public static void setFullClip(Graphics g)
	{
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}

	/**
	 * Fills the whole game screen with the colour rgb (0xRRGGBB), within the current clip.
	 */
	public static void fillScreen(Graphics g, int rgb)
	{
		g.setColor(rgb);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}

	/**
	 * The part of a bar of the given width that done out of total fills. For example, 2 of 4 on a
	 * 30 px bar gives 15.
	 */
	public static int getBarWidth(int total, int done, int width)
	{
		// Multiplies before dividing, so small fractions are not lost to integer division. A total
		// of 0 throws ArithmeticException, and a done above total gives a fill wider than width.
		return done * width / total;
	}
}
