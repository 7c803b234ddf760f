/*
 * Holds a mutable pixel rectangle in four public fields and answers hit tests, its centre and its
 * far edges from them.
 */
package sk.minotra.hungryworms.util;

/**
 * An axis-aligned rectangle in screen pixels. The right and bottom edges are exclusive.
 */
public class Rectangle
{
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r)
	{
		this(r.x, r.y, r.width, r.height);
	}

	public boolean contains(int px, int py)
	{
		// A 10-wide rectangle at x 0 holds px 0 to 9 but not 10. A zero or negative width or
		// height contains no point at all.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public int getCenterX()
	{
		// Halves by shift, which rounds down: width 5 at x 0 gives a centre of 2.
		return x + (width >> 1);
	}

	public int getCenterY()
	{
		return y + (height >> 1);
	}

	public int getRight()
	{
		return x + width;
	}

	public int getBottom()
	{
		return y + height;
	}
}
