/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.game.Sprite on Android: frames cut row by row from an
 * Image, one drawn at the sprite's position. Only the members the game calls.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	private final Image image;
	private final int frameWidth, frameHeight, columns, frameCount;
	private int frame, x, y;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Sizes that do not divide the image evenly are not rejected and the remainder is dropped,
		// unlike MIDP, which throws IllegalArgumentException.
		columns = image.getWidth() / frameWidth;
		frameCount = columns * (image.getHeight() / frameHeight);
	}

	public void setFrame(int sequenceIndex)
	{
		if (sequenceIndex < 0 || sequenceIndex >= frameCount)
			throw new IndexOutOfBoundsException("frame " + sequenceIndex + " of " + frameCount);
		frame = sequenceIndex;
	}

	public void nextFrame()
	{
		frame = (frame + 1) % frameCount;
	}

	public int getRawFrameCount()
	{
		return frameCount;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getWidth()
	{
		return frameWidth;
	}

	public int getHeight()
	{
		return frameHeight;
	}

	public void paint(Graphics g)
	{
		g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, frameHeight, 0, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
