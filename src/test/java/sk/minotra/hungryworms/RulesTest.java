/*
 * Checks the rules beneath the screens without playing a level: GFont's widths and drawing,
 * PreparedText's wrapping and alignment, Keys' mapping of codes to actions, image loading for
 * sizes with no art, and saved stars across a relaunch. Drawing is compared rather than inspected.
 * drawn paints into a fresh Image and returns Robolectric's text description of its bitmap, so two
 * painters match when they record the same draws.
 */
package sk.minotra.hungryworms;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import sk.minotra.hungryworms.graphics.GFont;
import sk.minotra.hungryworms.text.PreparedText;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;

/** The rules the screens rest on: text layout with the game's font, the keys' actions, the saved progress. */
public class RulesTest extends GameHarness
{
	/** What painter draws, as the glyph regions and places LEGACY graphics records. */
	private static String drawn(Consumer<Graphics> painter)
	{
		Image image = Image.createImage(MainCanvas.WIDTH, MainCanvas.HEIGHT);
		painter.accept(image.getGraphics());
		// The Bitmap is read from Image's field for its Robolectric shadow; everything up to the
		// first newline is dropped, and only the lines after it are compared.
		String d = shadowOf((Bitmap) field(image, "bitmap")).getDescription();
		assertTrue(d.indexOf('\n') > 0);
		return d.substring(d.indexOf('\n') + 1);
	}

	private static char[] c(String s)
	{
		return s.toCharArray();
	}

	@Test
	public void fontDrawsLowerCaseAsUpperAndCentres()
	{
		launch();
		GFont f = mc.mainFont;
		int h = f.getHeight(), w = f.stringWidth(c("AB C"));
		// a space, and a char the font lacks, advance as far as the first glyph (A)
		assertEquals(f.stringWidth(c("AAA")), f.stringWidth(c("A ~")));
		// Anchor 80 must draw exactly as anchor 20 does from a top-left corner half the width and
		// half the height back, e.g. x = 100 - w/2. Lower case must draw as upper case.
		assertEquals(drawn(g -> f.drawString(g, c("AB C"), 100 - (w >> 1), 50 - (h >> 1), 20)),
				drawn(g -> f.drawString(g, c("ab c"), 100, 50, 80)));
	}

	@Test
	public void textWrapsAndCentres()
	{
		launch();
		GFont f = mc.mainFont;
		int h = f.getHeight(), w = f.stringWidth(c("ONE TWO"));
		PreparedText pt = new PreparedText(f);
		// The width w fits "ONE TWO" exactly, so THREE wraps. The double space collapses, and the
		// blank line keeps its height: ONE TWO, THREE, an empty line, FOUR, giving 4 lines.
		pt.prepareText("one  two three\n\nfour", w);
		assertEquals(4 * h, pt.getTextHeight());
		assertEquals(drawn(g -> {
			f.drawString(g, c("ONE TWO"), 10, 20, 20);
			f.drawString(g, c("THREE"), 10, 20 + h, 20);
			f.drawString(g, c("FOUR"), 10, 20 + 3 * h, 20);
		}), drawn(g -> pt.drawText(g, new Rectangle(10, 20, w, 4 * h), 0, 20)));
		// scrolled by a line, in a box two lines high: the first line is above it, the last below it
		assertEquals(drawn(g -> f.drawString(g, c("THREE"), 10, 20, 20)),
				drawn(g -> pt.drawText(g, new Rectangle(10, 20, w, 2 * h), h, 20)));
		// In a 200 by 100 box anchor 80 centres each line and the block. Four lines span 50 - 2h
		// to 50 + 2h, so the empty third line is skipped and FOUR starts at 50 + h.
		Rectangle r = new Rectangle(0, 0, 200, 100);
		assertEquals(drawn(g -> {
			f.drawString(g, c("ONE TWO"), 100 - (w >> 1), 50 - 2 * h, 20);
			f.drawString(g, c("THREE"), 100 - (f.stringWidth(c("THREE")) >> 1), 50 - h, 20);
			f.drawString(g, c("FOUR"), 100 - (f.stringWidth(c("FOUR")) >> 1), 50 + h, 20);
		}), drawn(g -> pt.drawText(g, r, 0, 80)));
	}

	@Test
	public void keysGenerateTheirActions()
	{
		// actionKeys[a] lists the only codes that generate action a, with index 0 unused: 1 up, 2
		// down, 3 left, 4 right, 5 centre. Every other pair must not generate the action.
		int[][] actionKeys = { {}, { KEYCODE_DPAD_UP, KEYCODE_2 }, { KEYCODE_DPAD_DOWN, KEYCODE_8 },
				{ KEYCODE_DPAD_LEFT, KEYCODE_4 }, { KEYCODE_DPAD_RIGHT, KEYCODE_6 },
				{ KEYCODE_DPAD_CENTER, KEYCODE_5, KEYCODE_ENTER } };
		int[] codes = { KEYCODE_DPAD_UP, KEYCODE_2, KEYCODE_DPAD_DOWN, KEYCODE_8, KEYCODE_DPAD_LEFT, KEYCODE_4,
				KEYCODE_DPAD_RIGHT, KEYCODE_6, KEYCODE_DPAD_CENTER, KEYCODE_5, KEYCODE_ENTER, KEYCODE_BACK, KEYCODE_MENU,
				KEYCODE_1, KEYCODE_0 };
		for (int action = 1; action <= 5; action++)
			for (int code : codes)
				assertEquals(action + "/" + code, Arrays.stream(actionKeys[action]).anyMatch(k -> k == code),
						Keys.isActionGeneratedByKey(action, code));
		// BACK is the left soft key and MENU the right one.
		assertTrue(Keys.isFKLeft(KEYCODE_BACK) && Keys.isFKRight(KEYCODE_MENU));
		assertFalse(Keys.isFKLeft(KEYCODE_MENU) || Keys.isFKRight(KEYCODE_BACK) || Keys.isFKRight(KEYCODE_5));
		launch();
		keyDown(KEYCODE_8);
		assertTrue(Keys.isActionPressed(2) && Keys.isKeyPressed(KEYCODE_8));
		assertFalse(Keys.isActionPressed(1));
		keyUp(KEYCODE_8);
		assertFalse(Keys.isActionPressed(2));
	}

	@Test
	public void artMissingForAScreenSizeLeavesItsSlotEmpty()
	{
		launch();
		// a 320-wide screen's images and a 240x400 screen's sprites are not shipped
		Resources.initGraphicsDirs(320, 480);
		Resources.loadImage(Resources.IMG_WIN);
		Resources.initGraphicsDirs(240, 400);
		Resources.loadSprite(Resources.SPR_123);
		Resources.initGraphicsDirs(MainCanvas.WIDTH, MainCanvas.HEIGHT);
		assertNull(Resources.resImgs[Resources.IMG_WIN]);
		assertNull(Resources.resSprs[Resources.SPR_123]);
	}

	@Test
	public void progressOutlivesTheProcess() throws Exception
	{
		launch();
		assertEquals(0, mc.getAllEarnedStars());
		// Stars for levels 7 and 59 are saved and the process restarted; they must load back and
		// sum to 5.
		mc.starsForLevel[7] = 3;
		mc.starsForLevel[59] = 2;
		MainCanvas.mainRms.save();
		relaunch();
		assertEquals(3, mc.starsForLevel[7]);
		assertEquals(2, mc.starsForLevel[59]);
		assertEquals(5, mc.getAllEarnedStars());
	}
}
