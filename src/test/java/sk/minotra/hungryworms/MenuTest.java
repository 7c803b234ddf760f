/*
 * Steps the main menu carousel by key and by touch and checks which page sits in the middle, then
 * checks the sound and quit pages and the scrolling of the instructions screen. page finds the
 * middle page by testing which of menuItems 2 to 5 covers the screen's centre column at its own
 * height; it returns -1 when none does.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.util.Rectangle;

/** The main menu carousel and the instructions reached from it. */
public class MenuTest extends GameHarness
{
	private ScreenMainMenu menu()
	{
		return (ScreenMainMenu) screen();
	}

	/** The menu page shown in the middle (2 play, 3 sounds, 4 instructions, 5 quit). */
	private int page()
	{
		for (int i = 2; i < 6; i++)
			if (menu().menuItems[i].contains(MainCanvas.WIDTH2, menu().menuItems[i].y))
				return i;
		return -1;
	}

	private void tapOn(Rectangle r)
	{
		tap(r.getCenterX(), r.getCenterY());
	}

	@Test
	public void carouselStepsAndWraps()
	{
		launchToMenu(false);
		assertEquals(2, page());
		key(KEYCODE_DPAD_RIGHT);
		assertEquals(3, page());
		// menuItems 1 steps right and 0 steps left, and the carousel wraps: right from 5 gives 2,
		// and left from 2 gives 5.
		tapOn(menu().menuItems[1]);
		assertEquals(4, page());
		key(KEYCODE_6);
		assertEquals(5, page());
		key(KEYCODE_DPAD_RIGHT);
		assertEquals(2, page());
		tapOn(menu().menuItems[0]);
		assertEquals(5, page());
		key(KEYCODE_4);
		assertEquals(4, page());
	}

	@Test
	public void soundPageTogglesMusic()
	{
		// Robolectric's MediaPlayer needs media info for every source; a 200 ms length with no
		// preparation delay lets the music load.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		launchToMenu(false);
		key(KEYCODE_DPAD_RIGHT);
		key(KEYCODE_DPAD_CENTER);
		assertTrue(SoundManager.bSoundsOn);
		assertNotNull(field(MainCanvas.soundManager, "music"));
		// menuItems 3 is the sounds page, and tapping it turns sounds off and drops the music
		// player.
		tapOn(menu().menuItems[3]);
		assertFalse(SoundManager.bSoundsOn);
		assertNull(field(MainCanvas.soundManager, "music"));
	}

	@Test
	public void quitFinishesTheActivity()
	{
		launchToMenu(false);
		key(KEYCODE_DPAD_LEFT);
		key(KEYCODE_5);
		waitFor(activity::isFinishing);
	}

	@Test
	public void instructionsScrollWithinTheTextAndGoBack()
	{
		launchToMenu(false);
		key(KEYCODE_DPAD_RIGHT);
		key(KEYCODE_DPAD_RIGHT);
		tapOn(menu().menuItems[4]);
		waitFor(() -> screen() instanceof ScreenInstructions);
		ScreenInstructions s = (ScreenInstructions) screen();
		// last is the largest scroll offset, the text height minus the box height; it must exceed
		// two lines for the steps below to be told apart.
		int line = mc.mainFont.getHeight(), last = s.pt.getTextHeight() - s.rectText.height;
		assertTrue(last > 2 * line);
		// Up at the top stays at 0; then key 8 and rectItems 3 each scroll down one line.
		key(KEYCODE_DPAD_UP);
		assertEquals(0, field(s, "ptYOffset"));
		key(KEYCODE_8);
		tapOn(s.rectItems[3]);
		assertEquals(2 * line, field(s, "ptYOffset"));
		// Enough down steps are taken to pass last, and the offset stops at last.
		for (int i = 0; i * line < last; i++)
			key(KEYCODE_DPAD_DOWN);
		assertEquals(last, field(s, "ptYOffset"));
		// rectItems 2 scrolls back one line, and rectItems 1 returns to the menu.
		tapOn(s.rectItems[2]);
		assertEquals(last - line, field(s, "ptYOffset"));
		tapOn(s.rectItems[1]);
		assertTrue(screen() instanceof ScreenMainMenu);
	}
}
