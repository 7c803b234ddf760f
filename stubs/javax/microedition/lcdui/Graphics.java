/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Graphics on Android (the MIDP bridge library is not
 * served): draws into a Bitmap through android.graphics.Canvas and Paint. Only the members the game calls.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect source = new Rect(), target = new Rect();
	private final int surfaceW, surfaceH;
	private final int baseSave;
	private int clipX, clipY, clipW, clipH;

	Graphics(Bitmap bitmap)
	{
		canvas = new android.graphics.Canvas(bitmap);
		surfaceW = bitmap.getWidth();
		surfaceH = bitmap.getHeight();
		baseSave = canvas.save();
		setClip(0, 0, surfaceW, surfaceH);
	}

	/**
	 * The clip replaces the previous one and is kept inside the drawing surface.
	 */
	public void setClip(int x, int y, int width, int height)
	{
		clipX = Math.max(0, x);
		clipY = Math.max(0, y);
		clipW = Math.max(0, Math.min(surfaceW, x + width) - clipX);
		clipH = Math.max(0, Math.min(surfaceH, y + height) - clipY);
		canvas.restoreToCount(baseSave);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public int getClipX()
	{
		return clipX;
	}

	public int getClipY()
	{
		return clipY;
	}

	public int getClipWidth()
	{
		return clipW;
	}

	public int getClipHeight()
	{
		return clipH;
	}

	public void setColor(int rgb)
	{
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * As in MIDP, the outline covers width + 1 by height + 1 pixels.
	 */
	public void drawRect(int x, int y, int width, int height)
	{
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Only transform 0 (none) is used by the game.
	 */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor)
	{
		// Anchors are not checked, unlike MIDP, which throws IllegalArgumentException for an
		// invalid anchor such as BASELINE on an image; here BASELINE acts as BOTTOM.
		if ((anchor & HCENTER) != 0)
			xDest -= width / 2;
		else if ((anchor & RIGHT) != 0)
			xDest -= width;
		if ((anchor & VCENTER) != 0)
			yDest -= height / 2;
		else if ((anchor & (BOTTOM | BASELINE)) != 0)
			yDest -= height;
		// The transform argument is ignored, so MIDP's rotations and mirrors are never applied.
		source.set(xSrc, ySrc, xSrc + width, ySrc + height);
		target.set(xDest, yDest, xDest + width, yDest + height);
		canvas.drawBitmap(src.bitmap, source, target, null);
	}
}
