/*
 * Checks the pack screen's star totals and the moves between packs, then opening level tiles on
 * the first pack's level screen by touch and by keys. toLevels gives level 0 three stars before
 * entering, and the tests rely on the tiles that this leaves open and locked.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.List;

import org.junit.Test;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.util.Rectangle;

/** Pack and level selection, with the stars earned so far. */
public class SelectTest extends GameHarness
{
	private void tapOn(Rectangle r)
	{
		tap(r.getCenterX(), r.getCenterY());
	}

	private String starsLabel()
	{
		assertEquals(ScreenSelectPack.class, screen().getClass());
		return new String(((ScreenSelectPack) screen()).starsCharArr);
	}

	@Test
	public void packsShowTheirStarTotals()
	{
		launchToMenu(false);
		// Levels 0 to 19 form pack 0, 20 to 39 pack 1 and 40 to 59 pack 2, so the totals are 3 +
		// 2, 1 and 3.
		mc.starsForLevel[0] = 3;
		mc.starsForLevel[19] = 2;
		mc.starsForLevel[20] = 1;
		mc.starsForLevel[59] = 3;
		key(KEYCODE_5);
		assertArrayEquals(new int[] { 5, 1, 3 }, mc.packStars);
		assertEquals("5/60", starsLabel());
		Rectangle[] items = ((ScreenSelectPack) screen()).rectItems;
		// Steps stop at the last pack: from pack 1, the tap on rectItems 1 moves to pack 2, and
		// key 6 leaves it there. rectItems 0 steps back, and rectItems 2 opens the pack shown.
		key(KEYCODE_DPAD_RIGHT);
		assertEquals("1/60", starsLabel());
		tapOn(items[1]);
		key(KEYCODE_6);
		assertEquals(2, mc.selectedPack);
		assertEquals("3/60", starsLabel());
		tapOn(items[0]);
		assertEquals(1, mc.selectedPack);
		assertEquals("1/60", starsLabel());
		tapOn(items[2]);
		assertTrue(screen() instanceof ScreenSelectLevel);
		assertEquals("1/60", new String(((ScreenSelectLevel) screen()).starsForPackCharArr));
	}

	/** To the level tiles of the first pack, 3 stars earned: levels 1 to 3 open, 4 locked. */
	private ScreenSelectLevel toLevels(boolean sounds)
	{
		launchToMenu(sounds);
		mc.starsForLevel[0] = 3;
		key(KEYCODE_5);
		key(KEYCODE_MENU);
		assertTrue(screen() instanceof ScreenSelectLevel);
		return (ScreenSelectLevel) screen();
	}

	@Test
	public void levelTilesByTouch()
	{
		ScreenSelectLevel s = toLevels(true);
		// Robolectric's SoundPool shadow lists the sounds played; the locked fourth tile must play
		// one and keep this screen.
		List<?> played = (List<?>) field(shadowOf((SoundPool) field(SoundManager.class, "soundPool")), "playedSounds");
		int before = played.size();
		tapOn(s.rectLevelItems[3]);
		assertSame(s, screen());
		assertEquals(before + 1, played.size());
		tapOn(s.rectLevelItems[2]);
		waitFor(() -> screen() instanceof ScreenGame);
		assertEquals(2, mc.selectedLevel);
	}

	@Test
	public void levelTilesByKeys()
	{
		ScreenSelectLevel s = toLevels(false);
		// the cursor, from the first tile: 16, 12, 16, 15, 19, then 0, 1, 2, 3 (wrapping round the 20 tiles)
		for (int code : new int[] { KEYCODE_DPAD_UP, KEYCODE_2, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT, KEYCODE_8 })
			key(code);
		for (int i = 0; i < 4; i++)
			key(KEYCODE_DPAD_RIGHT);
		// The cursor is on tile 3, the fourth level, which is locked, so nothing opens; 4 moves to
		// tile 2, which ENTER opens.
		key(KEYCODE_DPAD_CENTER);
		assertSame(s, screen());
		key(KEYCODE_4);
		key(KEYCODE_ENTER);
		waitFor(() -> screen() instanceof ScreenGame);
		assertEquals(2, mc.selectedLevel);
	}
}
