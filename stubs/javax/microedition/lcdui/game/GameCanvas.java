/*
 * Stand-in for the MIDP 2.0 javax.microedition.lcdui.game.GameCanvas on Android: the game's Canvas. Only the
 * members the game calls.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas
{
	protected GameCanvas(boolean suppressKeyEvents)
	{
		// suppressKeyEvents is ignored, unlike MIDP, where true keeps game-key events from
		// reaching keyPressed.
		super();
	}
}
