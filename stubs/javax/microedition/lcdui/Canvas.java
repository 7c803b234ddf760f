/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.Canvas on Android. The canvas has the game size the host
 * picked (Display.setHost) and paints into a Bitmap of that size; an Android View shows the bitmap scaled to fit,
 * passes touches on in game coordinates and key events with their Android KeyEvent codes (BACK and MENU too).
 * Paints run on the UI thread, as the input callbacks do; repaint may be called from any thread.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class Canvas extends Displayable
{
	private final Bitmap bitmap;
	private final Graphics graphics;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private View view;
	private boolean paintPending;
	private int dirtyX1, dirtyY1, dirtyX2, dirtyY2;

	private final Runnable paintTask = new Runnable()
	{
		public void run()
		{
			serviceRepaints();
		}
	};

	protected Canvas()
	{
		bitmap = Bitmap.createBitmap(Display.width, Display.height, Bitmap.Config.ARGB_8888);
		graphics = new Graphics(bitmap);
	}

	/**
	 * The canvas always fills the game area.
	 */
	public void setFullScreenMode(boolean mode)
	{
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	/**
	 * show does not call this, whereas MIDP calls showNotify just before a Canvas becomes visible.
	 */
	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}

	public final void repaint()
	{
		repaint(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Requests are merged into one dirty rectangle and painted once on the UI thread.
	 */
	public final void repaint(int x, int y, int width, int height)
	{
		synchronized (this)
		{
			if (paintPending)
			{
				dirtyX1 = Math.min(dirtyX1, x);
				dirtyY1 = Math.min(dirtyY1, y);
				dirtyX2 = Math.max(dirtyX2, x + width);
				dirtyY2 = Math.max(dirtyY2, y + height);
				return;
			}
			paintPending = true;
			dirtyX1 = x;
			dirtyY1 = y;
			dirtyX2 = x + width;
			dirtyY2 = y + height;
		}
		uiHandler.post(paintTask);
	}

	/**
	 * Paints a pending repaint now, on the calling thread.
	 */
	public final void serviceRepaints()
	{
		synchronized (graphics)
		{
			synchronized (this)
			{
				if (!paintPending)
					return;
				paintPending = false;
				graphics.setClip(dirtyX1, dirtyY1, dirtyX2 - dirtyX1, dirtyY2 - dirtyY1);
			}
			paint(graphics);
		}
		if (view != null)
			view.postInvalidate();
	}

	void show(ViewGroup container)
	{
		if (view == null)
			view = new CanvasView(container.getContext());
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.removeAllViews();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.requestFocus();
		repaint();
	}

	private class CanvasView extends View
	{
		private final Paint scalePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect target = new Rect();
		private float scale = 1;

		CanvasView(Context context)
		{
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			int w = right - left, h = bottom - top;
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			int sw = Math.round(bitmap.getWidth() * scale), sh = Math.round(bitmap.getHeight() * scale);
			target.set((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas)
		{
			synchronized (graphics)
			{
				canvas.drawBitmap(bitmap, null, target, scalePaint);
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Auto-repeated key downs are dropped here; MIDP's Canvas passes held keys to
			// keyRepeated, which this class does not have.
			if (event.getRepeatCount() == 0)
				keyPressed(keyCode);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			keyReleased(keyCode);
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			int x = (int) ((event.getX() - target.left) / scale);
			int y = (int) ((event.getY() - target.top) / scale);
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					pointerPressed(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					pointerDragged(x, y);
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased(x, y);
					break;
			}
			return true;
		}
	}
}
