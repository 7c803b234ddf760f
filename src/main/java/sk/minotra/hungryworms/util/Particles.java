/*
 * Keeps up to 64 particles in parallel arrays indexed by slot; a slot is free whenever its life is
 * 0 or less. Both createParticle methods go through create, which fills the motion fields and
 * clears both drawing references, and then add either an image or a sprite with a frame.
 * paintParticles draws and advances every live slot, and resetParticles frees them all. All state
 * is static, so every caller shares one pool.
 */
package sk.minotra.hungryworms.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A pool of short-lived particles. Positions, speeds and accelerations are in sixteenths of a
 * pixel per painted frame (y grows downwards); each paint moves a particle by its speed, adds its
 * acceleration to the speed and ages it by one frame, and a particle vanishes once its life, in
 * frames, has run out. A new particle takes a free slot; when all are taken it is dropped.
 */
public class Particles {
	private static final int MAX_PARTICLES = 64;
	private static final int FP_SHIFT = 4;

	/**
	 * Positions are stored shifted left by FP_SHIFT, so one pixel is 16 here. Velocities and
	 * accelerations are taken as given, already in these units.
	 */
	private static final int[] posX = new int[MAX_PARTICLES];
	private static final int[] posY = new int[MAX_PARTICLES];
	private static final int[] velX = new int[MAX_PARTICLES];
	private static final int[] velY = new int[MAX_PARTICLES];
	private static final int[] accX = new int[MAX_PARTICLES];
	private static final int[] accY = new int[MAX_PARTICLES];
	private static final int[] size = new int[MAX_PARTICLES];
	private static final int[] color = new int[MAX_PARTICLES];
	private static final int[] life = new int[MAX_PARTICLES];
	private static final int[] frame = new int[MAX_PARTICLES];
	/**
	 * At most one of images and sprites is set for a slot. paintParticles uses the sprite first,
	 * then the image, and otherwise a filled square.
	 */
	private static final Image[] images = new Image[MAX_PARTICLES];
	private static final Sprite[] sprites = new Sprite[MAX_PARTICLES];

	/**
	 * A particle drawn as _image centred on its place; without an image, a square of _size pixels
	 * in _color (0xRRGGBB).
	 */
	public static final void createParticle(int _x, int _y, int _velX, int _velY, int _accX, int _accY, int _size, int _color, int _life, Image _image)
	{
		final int i = create(_x, _y, _velX, _velY, _accX, _accY, _size, _color, _life);
		// A negative index means the pool was full and no particle was created, so the image has
		// nowhere to go.
		if(i >= 0)
		{
			images[i] = _image;
		}
	}

	/**
	 * A particle drawn as the frame _frame of _sprite, centred on its place.
	 */
	public static final void createParticle(int _x, int _y, int _velX, int _velY, int _accX, int _accY, int _size, int _color, int _life, Sprite _sprite, int _frame)
	{
		final int i = create(_x, _y, _velX, _velY, _accX, _accY, _size, _color, _life);
		if(i >= 0)
		{
			sprites[i] = _sprite;
			frame[i] = _frame;
		}
	}

	private static final int create(int _x, int _y, int _velX, int _velY, int _accX, int _accY, int _size, int _color, int _life)
	{
		for(int i = 0; i < MAX_PARTICLES; i++)
		{
			// Scanning starts at 0, so a new particle takes the lowest free slot.
			if(life[i] <= 0)
			{
				// Only the position is converted from pixels: an _x of 10 is stored as 160.
				posX[i] = _x << FP_SHIFT;
				posY[i] = _y << FP_SHIFT;
				velX[i] = _velX;
				velY[i] = _velY;
				accX[i] = _accX;
				accY[i] = _accY;
				size[i] = _size;
				color[i] = _color;
				life[i] = _life;
				// Clearing both references means a reused slot falls back to the square until the
				// calling overload sets its own.
				images[i] = null;
				sprites[i] = null;
				return i;
			}
		}
		return -1;
	}

	public static final void resetParticles()
	{
		for(int i = 0; i < MAX_PARTICLES; i++)
		{
			// Dropping the references as well lets the images and sprites be collected while their
			// slots are free.
			life[i] = 0;
			images[i] = null;
			sprites[i] = null;
		}
	}

	/**
	 * Draws every living particle at its place, then moves and ages it, unless _paused, which
	 * leaves the particles where they are.
	 */
	public static final void paintParticles(Graphics g, boolean _paused)
	{
		for(int i = 0; i < MAX_PARTICLES; i++)
		{
			if(life[i] <= 0)
			{
				continue;
			}
			// The arithmetic shift rounds toward negative infinity, so a stored position of -8,
			// half a pixel left of 0, draws at -1.
			final int x = posX[i] >> FP_SHIFT;
			final int y = posY[i] >> FP_SHIFT;
			if(sprites[i] != null)
			{
				sprites[i].setFrame(frame[i]);
				// A sprite's position is its top-left corner, so half the frame size is subtracted
				// to centre it. A 16x16 frame at (40, 40) gets its corner at (32, 32).
				sprites[i].setPosition(x - (sprites[i].getWidth() >> 1), y - (sprites[i].getHeight() >> 1));
				sprites[i].paint(g);
			}
			else if(images[i] != null)
			{
				g.drawImage(images[i], x, y, Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				g.setColor(color[i]);
				g.fillRect(x - (size[i] >> 1), y - (size[i] >> 1), size[i], size[i]);
			}

			if(!_paused)
			{
				// The position moves by the old speed before the acceleration is added. With speed
				// 16 and acceleration 4, the particle moves 1 pixel this frame and 1.25 pixels the
				// next.
				posX[i] += velX[i];
				posY[i] += velY[i];
				velX[i] += accX[i];
				velY[i] += accY[i];
				// Drawing comes before aging, so a particle created with life 1 is drawn exactly
				// once. One created with life 0 or less is never drawn.
				life[i]--;
				if(life[i] <= 0)
				{
					images[i] = null;
					sprites[i] = null;
				}
			}
		}
	}
}
