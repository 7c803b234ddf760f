/*
 * Shows the game instructions as wrapped text that scrolls inside a framed table, with up and down
 * arrow buttons and a back button placed around it. beforeShow loads the resources, builds every
 * rectangle from the canvas size and wraps the text once. paint draws from those rectangles. Key
 * and touch input move ptYOffset one font line at a time, between zero and the amount the text
 * overflows its area. afterHide frees what beforeShow loaded.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.text.PreparedText;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;
import sk.minotra.hungryworms.util.Tools;

public class ScreenInstructions implements IScreen {
	int mode;

	long modeDelay;
	/**
	 * Indexed by the ITEM_ constants and filled in beforeShow, so paint and the pointer handlers
	 * need beforeShow to have run first.
	 */
	Rectangle rectItems[] = new Rectangle[4];

	Rectangle rectText = null;

	private static final int ITEM_TABLE = 0;
	private static final int ITEM_BACK = 1;
	private static final int ITEM_UP = 2;
	private static final int ITEM_DOWN = 3;

	/**
	 * Index of the button under the current pointer press, or -1 when there is none. Only up, down
	 * and back can become held.
	 */
	private int holdingItemIndex = -1;
	PreparedText pt = null;
	/**
	 * Pixels of text scrolled past the top of rectText. It stays at zero or above, and at most at
	 * the text height minus rectText.height.
	 */
	private int ptYOffset = 0;

	MainCanvas mc;

	public ScreenInstructions(MainCanvas mc) {
		this.mc = mc;
	}

	boolean allMissed = true;

	public void beforeShow() {
		Resources.loadText(Resources.TEXT_MAIN);
		Resources.loadImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK });
		Resources.loadSprite(Resources.SPR_ARROWS_H);

		// Example with WIDTH 240, HEIGHT 320, arrowBackgroundSize 40 and mainUIOffset 8: up is a
		// 40-pixel square at x 100, y 8. Down and back both sit at y 272, with back at x 8. The
		// table gets width 224 and height 320 - 32 - 40 - 40 = 208.
		rectItems[ITEM_UP] = new Rectangle((MainCanvas.WIDTH - MainCanvas.arrowBackgroundSize) >> 1, MainCanvas.mainUIOffset,
				MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		rectItems[ITEM_DOWN] = new Rectangle((MainCanvas.WIDTH - MainCanvas.arrowBackgroundSize) >> 1, MainCanvas.HEIGHT
				- MainCanvas.mainUIOffset - MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize,
				MainCanvas.arrowBackgroundSize);
		rectItems[ITEM_BACK] = new Rectangle(MainCanvas.mainUIOffset, MainCanvas.HEIGHT - MainCanvas.mainUIOffset
				- MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		rectItems[ITEM_TABLE] = new Rectangle(MainCanvas.mainUIOffset, rectItems[ITEM_UP].getBottom() + MainCanvas.mainUIOffset,
				MainCanvas.WIDTH - (MainCanvas.mainUIOffset << 1), MainCanvas.HEIGHT - (MainCanvas.mainUIOffset << 2)
						- rectItems[ITEM_BACK].height - rectItems[ITEM_UP].height);

		// At widths 480 and 360 the text is inset by one offset on each side instead of two, which
		// leaves a larger text area.
		if (MainCanvas.WIDTH ==480||MainCanvas.WIDTH==360) {
			rectText = new Rectangle(rectItems[ITEM_TABLE].x + (MainCanvas.mainUIOffset), rectItems[ITEM_TABLE].y
					+ (MainCanvas.mainUIOffset), rectItems[ITEM_TABLE].width - ((MainCanvas.mainUIOffset << 1)),
					rectItems[ITEM_TABLE].height - ((MainCanvas.mainUIOffset << 1)));
		} else {
			rectText = new Rectangle(rectItems[ITEM_TABLE].x + (MainCanvas.mainUIOffset << 1), rectItems[ITEM_TABLE].y
					+ (MainCanvas.mainUIOffset << 1), rectItems[ITEM_TABLE].width - ((MainCanvas.mainUIOffset << 2)),
					rectItems[ITEM_TABLE].height - ((MainCanvas.mainUIOffset << 2)));
		}

		pt = new PreparedText(mc.mainFont);
		// Text is wrapped to the inner width once, when the screen is shown. The main text set must
		// already be loaded.
		pt.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_INSTRUCTIONS), rectText.width);
	}

	public void afterHide() {
		Resources.freeImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK });
		Resources.freeText(Resources.TEXT_MAIN);
		Resources.freeSprite(Resources.SPR_ARROWS_H);
	}

	public void tr(String s) {
		System.out.println(s);
	}

	public void update(long runLenght) {

	}

	public void keyPressed(int keyCode) {
		repaint();
	}

	public void keyReleased(int keyCode) {
		// The left soft key leaves to the menu, the same as the back button.
		if (Keys.isFKLeft(keyCode)) {
			mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
		} else if (Keys.isActionGeneratedByKey(1, keyCode)) {
			ptYOffset -= mc.mainFont.getHeight();
			if (ptYOffset < 0)
				ptYOffset = 0;
		} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
			// m is how far the text overflows the text area. With 500 pixels of text, a 176-pixel
			// area and a 16-pixel font, m is 324, and the steps go 16, 32 up to 320, then 336 is
			// clamped to 324.
			int m = pt.getTextHeight() - rectText.height;
			ptYOffset += mc.mainFont.getHeight();
			if (m > 0 && ptYOffset > m) {
				ptYOffset = m;
			}
			// When the text fits, m is zero or less and the clamp above is skipped, so the offset
			// is reset to zero here instead.
			if (pt.getTextHeight() <= rectText.height) {
				ptYOffset = 0;
			}
		}
		repaint();
	}

	public void paint(Graphics g) {
		Tools.setFullClip(g);
		g.drawImage(Resources.resImgs[Resources.IMG_SPLASH], 0, 0, Graphics.TOP | Graphics.LEFT);

		// The held item is drawn with the highlighted skin and the rest with the plain one. The
		// table is never held, because pointerPressed skips it.
		for (int i = 0; i < rectItems.length; i++) {
			if (holdingItemIndex == i) {
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], rectItems[i]);
			} else {
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], rectItems[i]);
			}
		}
		pt.drawText(g, rectText, ptYOffset, Graphics.TOP | Graphics.LEFT);

		g.drawImage(Resources.resImgs[Resources.IMG_BACK], rectItems[ITEM_BACK].getCenterX() - (Resources.resImgsW[Resources.IMG_BACK] >> 1),
				rectItems[ITEM_BACK].getCenterY() - (Resources.resImgsH[Resources.IMG_BACK] >> 1), Graphics.TOP | Graphics.LEFT);

		// One sprite draws both arrows, so its position and frame are set again just before each
		// paint: frame 0 for up and frame 1 for down.
		Resources.resSprs[Resources.SPR_ARROWS_H].setPosition(rectItems[ITEM_UP].getCenterX() - (Resources.resSprsW[Resources.SPR_ARROWS_H] >> 1), rectItems[ITEM_UP]
				.getCenterY()
				- (Resources.resSprsH[Resources.SPR_ARROWS_H] >> 1));
		Resources.resSprs[Resources.SPR_ARROWS_H].setFrame(0);
		Resources.resSprs[Resources.SPR_ARROWS_H].paint(g);

		Resources.resSprs[Resources.SPR_ARROWS_H].setPosition(rectItems[ITEM_DOWN].getCenterX() - (Resources.resSprsW[Resources.SPR_ARROWS_H] >> 1), rectItems[ITEM_DOWN]
				.getCenterY()
				- (Resources.resSprsH[Resources.SPR_ARROWS_H] >> 1));
		Resources.resSprs[Resources.SPR_ARROWS_H].setFrame(1);
		Resources.resSprs[Resources.SPR_ARROWS_H].paint(g);

	}

	public void repaint() {
		mc.repaint();
	}

	public void pointerPressed(int x, int y) {
		// The table is skipped so it never highlights. If button rectangles overlapped, the last
		// one containing the point would become held.
		for (int i = 0; i < rectItems.length; i++) {
			if (i == ITEM_TABLE) {

			} else if (rectItems[i].contains(x, y)) {
				holdingItemIndex = i;
			}
		}
		repaint();
	}

	public void pointerDragged(int x, int y) {
	}

	/**
	 * A release acts only if it lands on the same button that was pressed. A release on a
	 * different button, on the table or outside every rectangle counts as a miss and only
	 * repaints.
	 */
	public void pointerReleased(final int x, int y) {
		allMissed = true;
		for (int i = 0; i < rectItems.length; i++) {
			// The loop stops at the first rectangle that contains the point. The table is checked
			// first and is never held, so a release over it is a miss.
			if (rectItems[i].contains(x, y)) {
				if (holdingItemIndex == i) {
					allMissed = false;
				}
				break;
			}
		}

		// Cleared before acting so that the repaint below draws every button unhighlighted.
		holdingItemIndex = -1;

		if (allMissed) {
			tr("all missed");
			repaint();
		} else {
			// Same scrolling rules as keyReleased, with a click sound played for each button.
			if (rectItems[ITEM_BACK].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
			} else if (rectItems[ITEM_UP].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				ptYOffset -= mc.mainFont.getHeight();
				if (ptYOffset < 0)
					ptYOffset = 0;
			} else if (rectItems[ITEM_DOWN].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				int m = pt.getTextHeight() - rectText.height;
				ptYOffset += mc.mainFont.getHeight();
				if (m > 0 && ptYOffset > m) {
					ptYOffset = m;
				}
				if (pt.getTextHeight() <= rectText.height) {
					ptYOffset = 0;
				}
			}
			holdingItemIndex = -1;
			repaint();
		}
	}
}
