/*
 * Shows a pack-selection screen for three packs of 20 levels each. The player steps between packs,
 * then opens the level list or goes back to the menu. beforeShow loads resources, lays out five
 * hit rectangles from the canvas sizes, totals each pack's stars from mc.starsForLevel and resets
 * mc.selectedPack to 0; afterHide frees the same images and sprites. Key and pointer handlers
 * change the selection through selectNextPack and selectPrevPack. paint reads that state on every
 * frame, since update only requests a repaint. A tap counts only when press and release land on
 * the same item.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;
import sk.minotra.hungryworms.util.Tools;

public class ScreenSelectPack implements IScreen {

	void tr(String str) {
		System.out.println(str);
	}

	/**
	 * Indexes into rectItems; the order is also the paint order and the order of hit tests in the
	 * pointer handlers.
	 */
	private static final int ITEM_LEFT_ARROW = 0;
	private static final int ITEM_RIGHT_ARROW = 1;
	private static final int ITEM_TABLE = 2;
	private static final int ITEM_BACK = 3;
	private static final int ITEM_SELECT = 4;
	/**
	 * Filled in beforeShow, so paint and the pointer handlers need beforeShow to have run first.
	 */
	Rectangle[] rectItems = new Rectangle[5];

	/**
	 * -1 means nothing is held; set on press, cleared on release, and used by paint to pick the
	 * highlighted skin.
	 */
	private int holdingItemIndex = -1;
	/**
	 * Reset to true at each release and set false only when the release lands on the item that was
	 * pressed.
	 */
	boolean allMissed = true;

	int mode;
	long modeDelay;
	MainCanvas mc;
	
	char[] packCharArr;
	/**
	 * Cached star text for the selected pack, e.g. 17 stars gives "17/60"; rebuilt whenever the
	 * selection changes.
	 */
	char[] starsCharArr;

	public ScreenSelectPack(MainCanvas _canvas) {
		mc = _canvas;
	}

	public void beforeShow() {
		Resources.loadImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK, Resources.IMG_PACK_BIG, Resources.IMG_PLAY, Resources.IMG_STAR });		
		Resources.loadSprites(new int[] { Resources.SPR_123, Resources.SPR_ARROWS });

		// Centres the square table on screen; with WIDTH 240 and mainTableSize 160, x is (240 -
		// 160) >> 1 = 40.
		rectItems[ITEM_TABLE] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, (MainCanvas.HEIGHT - MainCanvas.mainTableSize) >> 1, MainCanvas.mainTableSize, MainCanvas.mainTableSize);
		// The left arrow's right edge sits mainUIOffset to the left of the table, and it is
		// centred vertically.
		rectItems[ITEM_LEFT_ARROW] = new Rectangle(rectItems[ITEM_TABLE].x - MainCanvas.mainUIOffset - MainCanvas.arrowBackgroundSize, (MainCanvas.HEIGHT - MainCanvas.arrowBackgroundSize) >> 1, MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		// Subtracting half the arrow size puts the arrow's centre exactly emptySpaceOnSides4 past
		// the table's right edge.
		rectItems[ITEM_RIGHT_ARROW] = new Rectangle(rectItems[ITEM_TABLE].getRight() + MainCanvas.emptySpaceOnSides4 - (MainCanvas.arrowBackgroundSize >> 1), (MainCanvas.HEIGHT - MainCanvas.arrowBackgroundSize) >> 1, MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);

		// Back box sits in the bottom-left corner, inset by mainUIOffset from both edges.
		rectItems[ITEM_BACK] = new Rectangle(MainCanvas.mainUIOffset, MainCanvas.HEIGHT - (MainCanvas.mainUIOffset + MainCanvas.arrowBackgroundSize), MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		// The select box is 1.5 times the width of the play image and right-aligned. For example, an
		// image width of 40 gives a box 60 wide.
		rectItems[ITEM_SELECT] = new Rectangle(MainCanvas.WIDTH - (MainCanvas.mainUIOffset + Resources.resImgsW[Resources.IMG_PLAY] * 3 / 2), MainCanvas.HEIGHT - (MainCanvas.mainUIOffset + MainCanvas.arrowBackgroundSize), Resources.resImgsW[Resources.IMG_PLAY] * 3 / 2, MainCanvas.arrowBackgroundSize);

		// Totals are zeroed first because beforeShow runs on every show and the loop only adds.
		mc.packStars[0] = 0;
		mc.packStars[1] = 0;
		mc.packStars[2] = 0;

		// sum the stars of each pack of 20 levels
		for (int i = 0; i < 60; i++) {
			if (i < 20)
				mc.packStars[0] += mc.starsForLevel[i];
			else if (i >= 20 && i < 40)
				mc.packStars[1] += mc.starsForLevel[i];
			else if (i >= 40)
				mc.packStars[2] += mc.starsForLevel[i];
		}

		// Each show starts at the first pack; the selection is kept on the canvas, so it outlives
		// this screen.
		mc.selectedPack = 0;
		packCharArr = ("" + (mc.selectedPack + 1)).toCharArray();
		starsCharArr = (mc.packStars[mc.selectedPack] + "/60").toCharArray();
	}

	public void afterHide() {
		Resources.freeImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK, Resources.IMG_PACK_BIG, Resources.IMG_PLAY, Resources.IMG_STAR });
		Resources.freeSprites(new int[] { Resources.SPR_123, Resources.SPR_ARROWS });
	}

	public void update(long lastRunLenght) {
		repaint();
	}

	public void paint(Graphics g) {
		Tools.setFullClip(g);

		g.drawImage(Resources.resImgs[Resources.IMG_SPLASH], 0, 0, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < rectItems.length; i++) {
			// In touch mode the select box is not drawn (nor its play image below); tapping the
			// table opens the level list instead.
			if (MainCanvas.touchActivated && i == ITEM_SELECT)
				continue;

			if (holdingItemIndex == i) {
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], rectItems[i]);
			} else {
				Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], rectItems[i]);
			}
		}
		
		// One arrows sprite serves both arrows: frame 0 for left, frame 1 for right, each centred
		// in its box before painting.
		Resources.resSprs[Resources.SPR_ARROWS].setFrame(0);
		Resources.resSprs[Resources.SPR_ARROWS].setPosition(rectItems[ITEM_LEFT_ARROW].getCenterX() - (Resources.resSprs[Resources.SPR_ARROWS].getWidth() >> 1), rectItems[ITEM_LEFT_ARROW].getCenterY() - (Resources.resSprs[Resources.SPR_ARROWS].getHeight() >> 1));
		Resources.resSprs[Resources.SPR_ARROWS].paint(g);
		
		Resources.resSprs[Resources.SPR_ARROWS].setFrame(1);
		Resources.resSprs[Resources.SPR_ARROWS].setPosition(rectItems[ITEM_RIGHT_ARROW].getCenterX() - (Resources.resSprs[Resources.SPR_ARROWS].getWidth() >> 1), rectItems[ITEM_RIGHT_ARROW].getCenterY() - (Resources.resSprs[Resources.SPR_ARROWS].getHeight() >> 1));
		Resources.resSprs[Resources.SPR_ARROWS].paint(g);
		
		g.drawImage(Resources.resImgs[Resources.IMG_BACK], rectItems[ITEM_BACK].getCenterX() - (Resources.resImgsW[Resources.IMG_BACK] >> 1), rectItems[ITEM_BACK].getCenterY() - (Resources.resImgsH[Resources.IMG_BACK] >> 1), Graphics.TOP | Graphics.LEFT);
		if (!MainCanvas.touchActivated)
			g.drawImage(Resources.resImgs[Resources.IMG_PLAY], rectItems[ITEM_SELECT].getCenterX() - (Resources.resImgsW[Resources.IMG_PLAY] >> 1), rectItems[ITEM_SELECT].getCenterY() - (Resources.resImgsH[Resources.IMG_PLAY] >> 1), Graphics.TOP | Graphics.LEFT);

		
		// The pack image and the number sprite form one row centred on the table; with centre 120,
		// image width 80 and sprite width 20, the image starts at 70 and the sprite at 150.
		g.drawImage(Resources.resImgs[Resources.IMG_PACK_BIG], rectItems[ITEM_TABLE].getCenterX() - ((Resources.resImgsW[Resources.IMG_PACK_BIG] + Resources.resSprsW[Resources.SPR_123]) >> 1), rectItems[ITEM_TABLE].getCenterY() - (Resources.resImgsH[Resources.IMG_PACK_BIG] >> 1), 0);
		// The frame index is the zero-based pack, so the sprite is expected to hold one frame per
		// pack.
		Resources.resSprs[Resources.SPR_123].setFrame(mc.selectedPack);
		Resources.resSprs[Resources.SPR_123].setPosition(rectItems[ITEM_TABLE].getCenterX() - ((Resources.resImgsW[Resources.IMG_PACK_BIG] + Resources.resSprsW[Resources.SPR_123]) >> 1) + Resources.resImgsW[Resources.IMG_PACK_BIG], rectItems[ITEM_TABLE].getCenterY() - (Resources.resSprsH[Resources.SPR_123] >> 1));
		Resources.resSprs[Resources.SPR_123].paint(g);
		
		// Centres the row of star, gap and text on WIDTH2, and drawOffsX is the star's right edge;
		// with WIDTH2 120, text 40, star 16 and offset 4, drawOffsX is 120 - 30 + 16 = 106, the
		// star starts at 90 and the text at 110.
		int drawOffsX = MainCanvas.WIDTH2 - ((mc.mainFont.stringWidth(starsCharArr) + Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset) >> 1) + Resources.resImgsW[Resources.IMG_STAR];
		// The row sits mainUIOffset below the pack image, with the text centred on the star's
		// vertical middle.
		mc.mainFont.drawString(g, starsCharArr, drawOffsX + MainCanvas.mainUIOffset, rectItems[ITEM_TABLE].getCenterY() + (Resources.resImgsH[Resources.IMG_PACK_BIG] >> 1) + MainCanvas.mainUIOffset + (Resources.resImgsH[Resources.IMG_STAR] >> 1) - (mc.mainFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		// The mainUIOffset terms cancel, so this x is drawOffsX minus the star width.
		g.drawImage(Resources.resImgs[Resources.IMG_STAR], MainCanvas.WIDTH2 - ((mc.mainFont.stringWidth(starsCharArr) + Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset) >> 1) + Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset - MainCanvas.mainUIOffset - Resources.resImgsW[Resources.IMG_STAR], rectItems[ITEM_TABLE].getCenterY() + (Resources.resImgsH[Resources.IMG_PACK_BIG] >> 1) + MainCanvas.mainUIOffset, 0);
	}

	public void repaint() {
		mc.repaint();
	}

	public void keyPressed(int keyCode) {

	}

	public void keyReleased(int keyCode) {
		// Branches are tried in order and only the first match acts; actions 3 and 4 move the
		// selection, and the right soft key or action 5 opens the level list.
		if (Keys.isActionGeneratedByKey(3, keyCode)) {
			selectPrevPack();
		} else if (Keys.isActionGeneratedByKey(4, keyCode)) {
			selectNextPack();
		} else if (Keys.isFKRight(keyCode) || Keys.isActionGeneratedByKey(5, keyCode)) {
			mc.setActiveScreen(MainCanvas.SCREEN_SELECT_LEVEL, null);
		} else if (Keys.isFKLeft(keyCode)) {
			mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
		}
	}

	public void pointerPressed(int x, int y) {
		for (int i = 0; i < rectItems.length; i++) {
			// There is no break, so if rectangles overlap, the highest matching index becomes the
			// held item.
			if (rectItems[i].contains(x, y)) {
				holdingItemIndex = i;
			}
		}
	}

	public void pointerDragged(int x, int y) {

	}

	public void pointerReleased(int x, int y) {
		allMissed = true;

		for (int i = 0; i < rectItems.length; i++) {
			// The first rectangle holding the release point decides the outcome; if it is not the
			// held item, the release counts as missed.
			if (rectItems[i].contains(x, y)) {
				if (holdingItemIndex == i) {
					allMissed = false;
				}
				break;
			}
		}

		// Cleared before acting so the highlight is gone even when the action switches screens.
		holdingItemIndex = -1;

		if (allMissed) {
			tr("all missed");
		} else {
			// These checks test the release point itself, so each rectangle hit triggers its own
			// action.
			if (rectItems[ITEM_LEFT_ARROW].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				selectPrevPack();
			}

			if (rectItems[ITEM_RIGHT_ARROW].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				selectNextPack();
			}

			if (rectItems[ITEM_TABLE].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				mc.setActiveScreen(MainCanvas.SCREEN_SELECT_LEVEL, null);
			}

			if (rectItems[ITEM_BACK].contains(x, y)) {
				SoundManager.playSfx("menu-click1.wav");
				mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
			}
		}
	}

	/**
	 * Clamps instead of wrapping: from pack 2 the increment gives 3, which is set back to 2, and
	 * the texts are rebuilt for the same pack.
	 */
	public void selectNextPack() {
		mc.selectedPack++;
		if (mc.selectedPack > 2)
			mc.selectedPack = 2;
		
		packCharArr = ("" + (mc.selectedPack + 1)).toCharArray();
		starsCharArr = (mc.packStars[mc.selectedPack] + "/60").toCharArray();
	}
	
	/**
	 * Clamps at 0 the same way, so stepping left from the first pack leaves it selected.
	 */
	public void selectPrevPack() {
		mc.selectedPack--;
		if (mc.selectedPack < 0)
			mc.selectedPack = 0;
		
		packCharArr = ("" + (mc.selectedPack + 1)).toCharArray();
		starsCharArr = (mc.packStars[mc.selectedPack] + "/60").toCharArray();
	}

}
