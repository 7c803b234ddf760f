/*
 * Walks the app's first screens. A key or a touch moves from the logo to the language list, and a
 * language chosen by touch or by keys loads its texts into the sound prompt. The prompt then sets
 * SoundManager.bSoundsOn by touch or by soft key. After the first round toSoundPrompt relaunches,
 * so every round starts from the logo.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.util.Rectangle;

/** Logo, language choice and sound prompt, as the app starts. */
public class StartScreensTest extends GameHarness
{
	@Test
	public void logoGoesOnByKey()
	{
		launch();
		key(KEYCODE_DPAD_CENTER);
		waitFor(() -> screen() instanceof ScreenLanguages);
	}

	@Test
	public void logoGoesOnByTouch()
	{
		launch();
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		waitFor(() -> screen() instanceof ScreenLanguages);
	}

	@Test
	public void languageByTouchLoadsItsTexts()
	{
		launch();
		key(KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenLanguages);
		// rectItems 1 picks German, which is checked through the prompt's text.
		Rectangle german = ((ScreenLanguages) screen()).rectItems[1];
		tap(german.getCenterX(), german.getCenterY());
		waitFor(() -> screen() instanceof ScreenSounds);
		assertEquals("Töne einschalten?", new String(((ScreenSounds) screen()).enableSoundsCharArr));
	}

	@Test
	public void languageByKeysLoadsItsTexts()
	{
		launch();
		key(KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenLanguages);
		// three rows down from English, then once more (held at the last row): Slovak
		for (int code : new int[] { KEYCODE_DPAD_DOWN, KEYCODE_8, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_ENTER })
			key(code);
		waitFor(() -> screen() instanceof ScreenSounds);
		assertEquals("Zapnúť zvuky?", new String(((ScreenSounds) screen()).enableSoundsCharArr));
	}

	/** A new process at the sound prompt, sounds set to the opposite of what is to be chosen. */
	private void toSoundPrompt(boolean on) throws Exception
	{
		if (activity == null)
			launch();
		else
			relaunch();
		key(KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenLanguages);
		key(KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenSounds);
		SoundManager.bSoundsOn = !on;
	}

	@Test
	public void soundPromptByTouch() throws Exception
	{
		for (boolean on : new boolean[] { false, true })
		{
			toSoundPrompt(on);
			// The prompt splits at WIDTH2: a tap there turns sounds on, and a tap one pixel to its
			// left turns them off.
			tap(on ? MainCanvas.WIDTH2 : MainCanvas.WIDTH2 - 1, MainCanvas.HEIGHT2);
			waitFor(() -> screen() instanceof ScreenMainMenu);
			assertEquals(on, SoundManager.bSoundsOn);
		}
	}

	@Test
	public void soundPromptBySoftKey() throws Exception
	{
		for (boolean on : new boolean[] { false, true })
		{
			toSoundPrompt(on);
			// MENU, the right soft key, answers yes; BACK, the left one, answers no.
			key(on ? KEYCODE_MENU : KEYCODE_BACK);
			waitFor(() -> screen() instanceof ScreenMainMenu);
			assertEquals(on, SoundManager.bSoundsOn);
		}
	}
}
