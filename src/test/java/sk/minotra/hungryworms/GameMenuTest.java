/*
 * Tests what surrounds a level by playing through the real screens: reaching a level by keys,
 * pausing and resuming, the in-game menu by keys and touch, winning the last level, and the music
 * and hit sounds. Fake media players name every sound file by its offset in the app's package, so
 * assertPlays can compare the running player's source with the expected file's offset. The grid
 * helpers write GridController.grid and Collisions together to build a board before a shot, and
 * shoot waits for a full power bar before releasing.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.minotra.hungryworms.GridItemTypes.*;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.util.Rectangle;

/** The level around its play: pause and resume, the in-game menu, the last level's win table, music and pitch. */
public class GameMenuTest extends GameHarness
{
	/**
	 * W is the row width used to index GridController.grid; the other three are the
	 * ScreenGame.mode values the tests expect.
	 */
	private static final int W = 12, PLAYING = 1, MENU = 2, END = 3;

	@Before
	public void players()
	{
		// Every media player reports a duration of 200 ms and no preparation delay, so music can
		// start without real audio data.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// a player's source named by its offset in the app's package: one per sound file
		DataSource.setFileDescriptorTransform((fd, offset) -> "" + offset);
	}

	/** From the main menu by keys (after Play) to a level, with 2 stars on each level but the last. */
	private ScreenGame toLevel(boolean sounds, int... keys)
	{
		launchToMenu(sounds);
		// Levels 0 to 58 get 2 stars each; level 59 keeps whatever it had.
		Arrays.fill(mc.starsForLevel, 0, 59, (byte) 2);
		key(KEYCODE_5);
		for (int k : keys)
			key(k);
		// Waiting for loading to end as well ensures the level is fully set up before a test
		// changes its grid.
		waitFor(() -> screen() instanceof ScreenGame && !MainCanvas.loading);
		return (ScreenGame) screen();
	}

	/** The music playing now, as the source of the sound manager's player (null for none). */
	private static MediaPlayer music()
	{
		return (MediaPlayer) field(MainCanvas.soundManager, "music");
	}

	private void assertPlays(int sound) throws Exception
	{
		// The descriptor's start offset is the same number the data-source transform turned the
		// player's source into, so equal strings mean the expected file is playing.
		try (AssetFileDescriptor fd = activity.getAssets().openFd("sounds/" + Sounds.GAME_SOUND_FILES[sound]))
		{
			assertEquals("" + fd.getStartOffset(), field(shadowOf(music()).getDataSource(), "dataSource"));
		}
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music()).getState());
	}

	private static void put(int x, int y, int item)
	{
		// The grid is row-major with W cells per row, so cell (3, 2) is index 27. The collision
		// map is kept in step: any nonzero item also marks the cell solid.
		GridController.grid[W * y + x] = item;
		Collisions.setCollision(x, y, item != 0);
	}

	private static void clearGrid()
	{
		for (int i = 0; i < GridController.grid.length; i++)
			put(i % W, i / W, 0);
	}

	private static boolean noShotInFlight()
	{
		// A shot counts as finished only when no projectile slot is set and the counter is 0.
		return Arrays.stream(PointerController.projectiles).allMatch(Objects::isNull) && PointerController.projCount == 0;
	}

	/** Aims at angle, holds fire until the power bar is full, releases. */
	private void shoot(int angle) throws Exception
	{
		waitFor(GameMenuTest::noShotInFlight);
		// angle is a private static, so it is set by reflection with a null target. 270 aims
		// straight up in the game's screen angles.
		Field f = PointerController.class.getDeclaredField("angle");
		f.setAccessible(true);
		f.setInt(null, angle);
		keyDown(KEYCODE_5);
		// Holding select charges the power bar; the key is released once it reaches 20, the full
		// value.
		waitFor(() -> PointerController.strength == 20);
		keyUp(KEYCODE_5);
	}

	private void tapOn(Rectangle r)
	{
		tap(r.getCenterX(), r.getCenterY());
	}

	private static Object menuFocus()
	{
		// The menu's focus is read from ScreenGame's static holdingItemIndex.
		return field(ScreenGame.class, "holdingItemIndex");
	}

	@Test
	public void pauseOpensTheMenuAndResumeRestartsThePacksMusic() throws Exception
	{
		toLevel(true, KEYCODE_MENU, KEYCODE_5);
		assertPlays(Sounds.SOUND_GAME_1);
		MediaPlayer before = music();
		// Pausing the activity must open the in-game menu with item 2 focused and pause the music
		// player rather than drop it. Resuming then restarts the same pack's music while the menu
		// stays open.
		controller.pause();
		assertEquals(MENU, ScreenGame.mode);
		assertEquals(2, menuFocus());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(before).getState());
		controller.resume();
		assertPlays(Sounds.SOUND_GAME_1);
		assertEquals(MENU, ScreenGame.mode);
	}

	@Test
	public void inGameMenuContinuesRestartsTogglesSoundsAndQuits() throws Exception
	{
		ScreenGame game = toLevel(false, KEYCODE_MENU, KEYCODE_5);
		key(KEYCODE_MENU);
		assertEquals(MENU, ScreenGame.mode);
		assertEquals(2, menuFocus());
		key(KEYCODE_5);
		assertEquals(PLAYING, ScreenGame.mode);
		// One shot straight up takes the counter from 5/5 to 4/5. Restarting from the menu
		// restores 5/5 and sets projectilesFired back to 0.
		shoot(270);
		assertEquals("4/5", new String(ScreenGame.numberOfShotsCharArr));
		waitFor(GameMenuTest::noShotInFlight);
		// Control item 1 opens the menu and item 3 restarts the level, each touched at its
		// rectangle's centre.
		tapOn(game.controlItems[1]);
		assertEquals(MENU, ScreenGame.mode);
		tapOn(game.controlItems[3]);
		assertEquals(PLAYING, ScreenGame.mode);
		assertEquals("5/5", new String(ScreenGame.numberOfShotsCharArr));
		assertEquals(0, ScreenGame.projectilesFired);
		// sounds: on and off by keys, then by touch; the pack's music starts and stops with them
		key(KEYCODE_MENU);
		// The down arrow and 8 both move the focus down, here onto the sound switch. Each select
		// then flips bSoundsOn and either starts the music or leaves no player.
		key(KEYCODE_DPAD_DOWN);
		key(KEYCODE_8);
		key(KEYCODE_5);
		assertTrue(SoundManager.bSoundsOn);
		assertPlays(Sounds.SOUND_GAME_1);
		key(KEYCODE_5);
		assertFalse(SoundManager.bSoundsOn);
		assertNull(music());
		// Item 4 toggles sounds by touch, and item 5 quits to the main menu.
		tapOn(game.controlItems[4]);
		assertPlays(Sounds.SOUND_GAME_1);
		tapOn(game.controlItems[4]);
		assertFalse(SoundManager.bSoundsOn);
		assertNull(music());
		tapOn(game.controlItems[5]);
		assertTrue(screen() instanceof ScreenMainMenu);
	}

	@Test
	public void lastLevelWonShowsTheWinTable() throws Exception
	{
		ScreenGame game = toLevel(true, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_MENU, KEYCODE_DPAD_LEFT, KEYCODE_5);
		assertEquals(59, mc.selectedLevel);
		assertPlays(Sounds.SOUND_GAME_3);
		// all its fruit eaten but one, which the next shot eats
		clearGrid();
		// A single fruit remains: it goes in row 6 of the column under the pointer, so the upward
		// shot brings importantItemsShooted up to importantItemsForLevel.
		put(Collisions.getPositionOnGridX(PointerController.getPositionX()), 6, GIT_FRUIT | GIT_FRUIT_1);
		ScreenGame.importantItemsShooted = ScreenGame.importantItemsForLevel - 1;
		shoot(270);
		waitFor(() -> ScreenGame.mode == END);
		assertEquals(ScreenGame.importantItemsForLevel, ScreenGame.importantItemsShooted);
		assertTrue((boolean) field(game, "levelSucceed") && (boolean) field(game, "gameEnd"));
		// At the end the menu focus is item 7, and the win text is compared as a char array.
		assertEquals(7, menuFocus());
		assertArrayEquals("You won!".toCharArray(), (char[]) field(game, "winTextCharArr"));
		// The win music may be set a little after the mode changes, so the test waits for a player
		// with a source before asserting.
		waitFor(() -> music() != null && shadowOf(music()).getDataSource() != null);
		assertPlays(Sounds.SOUND_WIN);
	}

	@Test
	public void packMusicAndRisingFruitPitch() throws Exception
	{
		toLevel(true, KEYCODE_DPAD_RIGHT, KEYCODE_MENU, KEYCODE_5);
		assertEquals(20, mc.selectedLevel);
		assertPlays(Sounds.SOUND_GAME_2);
		// The played list is the SoundPool shadow's private field; each hit must add exactly one
		// playback to it.
		List<ShadowSoundPool.Playback> played = (List<ShadowSoundPool.Playback>) field(
				shadowOf((SoundPool) field(SoundManager.class, "soundPool")), "playedSounds");
		clearGrid();
		for (int y = 4; y < 10; y++)
			put(5, y, y == 7 || y == 9 ? GIT_WOOD : GIT_FRUIT | GIT_FRUIT_2);
		// A projectile built directly, never fired, is enough to pass to hitGridItemOn.
		Projectile worm = new Projectile(0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		// a hit on wood, three on fruit, wood, fruit
		float[] rates = { 1, 1.1f, 1.2f, 1.3f, 1, 1.1f };
		// Each fruit hit in a row raises the rate by 0.1 from 1.0. Wood plays at 1.0 and resets
		// fFruitSampleRate to 1, so the fruit hit after it starts again at 1.1.
		int[] rows = { 9, 4, 5, 6, 7, 8 };
		for (int i = 0; i < rows.length; i++)
		{
			int n = played.size();
			GridController.hitGridItemOn(5, rows[i], worm);
			assertEquals(n + 1, played.size());
			assertEquals("hit " + i, rates[i], played.get(n).rate, 1e-4f);
			assertEquals(rows[i] == 7 || rows[i] == 9 ? 1 : rates[i], GridController.fFruitSampleRate, 1e-4f);
		}
	}
}
