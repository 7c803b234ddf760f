package sk.minotra.hungryworms.screen;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. MainCanvas keeps the active screen and hands it the clock ticks, the
 * paints and every key and pointer event.
 */
public interface IScreen
{
	/**
	 * Called before the screen becomes active: loads what it paints and lays it out.
	 */
	public void beforeShow();

	/**
	 * Called after another screen has replaced this one: frees what beforeShow loaded.
	 */
	public void afterHide();

	/**
	 * Called from the game thread with the milliseconds since the last call.
	 */
	public void update(long lastRunLength);

	public void paint(Graphics g);

	public void repaint();

	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerPressed(int x, int y);

	public void pointerDragged(int x, int y);

	public void pointerReleased(int x, int y);
}
