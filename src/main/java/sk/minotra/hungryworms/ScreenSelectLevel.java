/*
 * Shows the levels of the selected pack as 20 tiles in four columns and five rows, and starts a
 * level chosen by keys or by touch. beforeShow loads the images and works out the header, button
 * and tile rectangles for the current screen width. It also builds every text to draw as char
 * arrays and writes which of the pack's levels are unlocked into mc.allowedLevels; paint only
 * reads these. Keys move a highlight through holdingLevelIndex, while touch sets it on press and
 * acts on release over the same tile. Choosing an unlocked level stores its global index in
 * mc.selectedLevel before switching to the game screen; Back returns to pack selection.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;
import sk.minotra.hungryworms.util.Tools;

public class ScreenSelectLevel implements IScreen {

	/**
	 * Indexes into rectControlItems: the pack header bar, the Back button and the Select button,
	 * which paint draws only when touch is off.
	 */
	private static final int ITEM_PACK_NAME = 0;
	private static final int ITEM_BACK = 1;
	private static final int ITEM_SELECT = 2;

	int mode;
	long modeDelay;

	MainCanvas mc;

	Rectangle[] rectControlItems = new Rectangle[3];
	/**
	 * Tile rectangles in row-major order, filled by beforeShow and hit-tested by the pointer
	 * handlers.
	 */
	Rectangle[] rectLevelItems = new Rectangle[20];

	private boolean itemHolding = false;
	/**
	 * Tile index 0..19 under the key cursor or the pointer, or -1 when nothing is held; paint
	 * highlights this tile.
	 */
	private int holdingLevelIndex = -1;
	/**
	 * Control index pressed by the pointer, or -1; only ITEM_BACK gets a highlighted skin and a
	 * release action.
	 */
	private int holdingControlIndex = -1;

	char[] packCharArr;
	char[] starsForPackCharArr;
	/**
	 * Texts cached per tile so paint builds no strings: the tile number, the earned stars as
	 * "n/3", and the count of stars still missing to unlock.
	 */
	char[][] numCharArr = new char[20][];
	char[][] starsCharArr = new char[20][];
	char[][] unlockStarsCharArr = new char[20][];

	public ScreenSelectLevel(MainCanvas mainCanvas) {
		mc = mainCanvas;
	}

	@Override
	public void beforeShow() {
		// Loads what paint draws; afterHide frees the same two lists.
		Resources.loadImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK, Resources.IMG_PACK_SMALL, Resources.IMG_PLAY, Resources.IMG_STAR, Resources.IMG_LOCKED });
		Resources.loadSprites(new int[] { Resources.SPR_ARROWS });

		// The header bar is mainTableSize wide and centered, with x = (WIDTH - mainTableSize) / 2
		// done by the shift.
		rectControlItems[ITEM_PACK_NAME] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, MainCanvas.mainUIOffset + 0, MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
		// Back sits in the bottom-left corner and Select in the bottom-right, both
		// arrowBackgroundSize tall and inset by mainUIOffset from the edges; Select is 1.5 times
		// the play image wide.
		rectControlItems[ITEM_BACK] = new Rectangle(MainCanvas.mainUIOffset, MainCanvas.HEIGHT - (MainCanvas.mainUIOffset + MainCanvas.arrowBackgroundSize),
				MainCanvas.arrowBackgroundSize, MainCanvas.arrowBackgroundSize);
		rectControlItems[ITEM_SELECT] = new Rectangle(MainCanvas.WIDTH - (MainCanvas.mainUIOffset + ((Resources.resImgsW[Resources.IMG_PLAY] * 3) >> 1)), MainCanvas.HEIGHT
				- (MainCanvas.mainUIOffset + MainCanvas.arrowBackgroundSize), (Resources.resImgsW[Resources.IMG_PLAY] * 3) >> 1, MainCanvas.arrowBackgroundSize);

		// Pack numbers are shown one-based, so selectedPack 0 reads "1".
		packCharArr = ("" + (mc.selectedPack + 1)).toCharArray();
		// The total is 60 because a pack has 20 levels, each scored out of 3 stars.
		starsForPackCharArr = ("" + mc.packStars[mc.selectedPack] + "/" + 60).toCharArray();

		int oneLevelTableH;
		int oneLevelTableW;
		// Each branch leaves room for the header, the bottom buttons and a width-specific number
		// of mainUIOffset gaps, then splits the rest into 5 rows. The width always splits into 4
		// columns with 5 gaps: on a 240-wide screen with a mainUIOffset of 4, each tile is (240 -
		// 20) / 4 = 55 pixels wide.
		if (MainCanvas.WIDTH == 128) {
			oneLevelTableH = (MainCanvas.HEIGHT - rectControlItems[ITEM_PACK_NAME].height - MainCanvas.arrowBackgroundSize - MainCanvas.mainUIOffset * 7) / 5;
			oneLevelTableW = (MainCanvas.WIDTH - MainCanvas.mainUIOffset * 5) / 4;
		} else if (MainCanvas.WIDTH == 176) {
			oneLevelTableH = (MainCanvas.HEIGHT - rectControlItems[ITEM_PACK_NAME].height - MainCanvas.arrowBackgroundSize - MainCanvas.mainUIOffset * 5) / 5;
			oneLevelTableW = (MainCanvas.WIDTH - MainCanvas.mainUIOffset * 5) / 4;
		} else {
			oneLevelTableH = (MainCanvas.HEIGHT - rectControlItems[ITEM_PACK_NAME].height - MainCanvas.arrowBackgroundSize - MainCanvas.mainUIOffset * 8) / 5;
			oneLevelTableW = (MainCanvas.WIDTH - MainCanvas.mainUIOffset * 5) / 4;
		}

		// The grid starts one gap below the header bar.
		int topOfAreaForLevelTables = rectControlItems[ITEM_PACK_NAME].getBottom() + MainCanvas.mainUIOffset;

		// Total read once for the unlock test below; because the threshold grows with idx, later
		// levels need more stars.
		int allStars = mc.getAllEarnedStars();

		for (int i = 0; i < 20; i++) {
			// idx is the global level number: pack 2, tile 5 gives 45.
			int idx = (i + mc.selectedPack * 20);
			starsCharArr[i] = ("" + mc.starsForLevel[idx] + "/" + 3).toCharArray();
			// Each flag of this pack is cleared and then set again, so the array follows the
			// current star total every time the screen opens.
			mc.allowedLevels[idx] = false;
			// Stars still missing: for idx 5 with 4 stars earned, this gives 10 - 4 - 1 = 5, the
			// gap to the threshold of 9. paint shows it only on locked tiles.
			unlockStarsCharArr[i] = ("" + (idx * 2 - mc.getAllEarnedStars() - 1)).toCharArray();
			// a level unlocks once the total earned stars reach idx * 2 - 1
			if (idx == 0) {
				// The first level overall is always open; idx 1 needs one star, which equals the
				// general 2 * 1 - 1.
				mc.allowedLevels[idx] = true;
			} else if (idx == 1) {
				if (allStars >= 1) {
					mc.allowedLevels[idx] = true;
				}
			} else {
				if (allStars >= (idx * 2 - 1)) {
					mc.allowedLevels[idx] = true;
				}
			}
		}

		for (int i = 0; i < 20; i++) {
			// Row-major placement: i = 9 gives row 2, column 1.
			int row = (i / 4);
			int col = (i) % 4;
			numCharArr[i] = ("" + (i + 1)).toCharArray();
			if (MainCanvas.WIDTH == 128) {

				// On widths 128 and 176 rows are spaced by mainUIOffset2 rather than mainUIOffset;
				// columns always start one gap in and advance by tile width plus one gap.
				rectLevelItems[i] = new Rectangle(MainCanvas.mainUIOffset + (MainCanvas.mainUIOffset + oneLevelTableW) * col, (MainCanvas.mainUIOffset2 + oneLevelTableH) * row
						+ topOfAreaForLevelTables, oneLevelTableW, oneLevelTableH);

			} else if (MainCanvas.WIDTH == 176) {

				rectLevelItems[i] = new Rectangle(MainCanvas.mainUIOffset + (MainCanvas.mainUIOffset + oneLevelTableW) * col, (MainCanvas.mainUIOffset2 + oneLevelTableH) * row
						+ topOfAreaForLevelTables, oneLevelTableW, oneLevelTableH);

			} else {
				rectLevelItems[i] = new Rectangle(MainCanvas.mainUIOffset + (MainCanvas.mainUIOffset + oneLevelTableW) * col, (MainCanvas.mainUIOffset + oneLevelTableH) * row
						+ topOfAreaForLevelTables, oneLevelTableW, oneLevelTableH);

			}
		}

		// Defaults the selection to the pack's first level; keys or the pointer change it later.
		mc.selectedLevel = mc.selectedPack * 20 + 0;

		// Without touch the cursor starts on the first tile, so keys have something to move; with
		// touch nothing is highlighted until a press.
		if (!MainCanvas.touchActivated) {
			holdingLevelIndex = 0;
		}

		repaint();
	}

	@Override
	public void repaint() {
		mc.repaint();

	}

	@Override
	public void afterHide() {
		// Frees exactly the lists loaded in beforeShow.
		Resources.freeImages(new int[] { Resources.IMG_SPLASH, Resources.IMG_BACK, Resources.IMG_PACK_SMALL, Resources.IMG_PLAY, Resources.IMG_STAR, Resources.IMG_LOCKED });
		Resources.freeSprites(new int[] { Resources.SPR_ARROWS });

	}

	/**
	 * Nothing animates on this screen; every redraw comes from an input handler through repaint.
	 */
	@Override
	public void update(long lastRunLenght) {
	}

	@Override
	public void paint(Graphics g) {

		// Full clip first, so the background drawn at the origin is not cut by a clip set earlier
		// on the Graphics.
		Tools.setFullClip(g);
		g.drawImage(Resources.resImgs[Resources.IMG_SPLASH], 0, 0, Graphics.TOP | Graphics.LEFT);

		Rendering2D.paintImageFromSkin3HV(g,
				Resources.resSprs[Resources.SPR_WINDOW_SKIN],
				rectControlItems[ITEM_PACK_NAME]);
		// Back is highlighted only while a pointer press that started on it is still down.
		if (holdingControlIndex == ITEM_BACK) {
			Rendering2D.paintImageFromSkin3HV(g,
					Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED],
					rectControlItems[ITEM_BACK]);
		} else {
			Rendering2D.paintImageFromSkin3HV(g,
					Resources.resSprs[Resources.SPR_WINDOW_SKIN],
					rectControlItems[ITEM_BACK]);
		}

		// The Select button appears only in key mode; in touch mode a tap on a tile starts the
		// level.
		if (!MainCanvas.touchActivated) {
			Rendering2D.paintImageFromSkin3HV(g,
					Resources.resSprs[Resources.SPR_WINDOW_SKIN],
					rectControlItems[ITEM_SELECT]);

			g.drawImage(Resources.resImgs[Resources.IMG_PLAY],
					rectControlItems[ITEM_SELECT].getCenterX()
							- (Resources.resImgsW[Resources.IMG_PLAY] >> 1),
					rectControlItems[ITEM_SELECT].getCenterY()
							- (Resources.resImgsH[Resources.IMG_PLAY] >> 1),
					Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(Resources.resImgs[Resources.IMG_BACK],
				rectControlItems[ITEM_BACK].getCenterX()
						- (Resources.resImgsW[Resources.IMG_BACK] >> 1),
				rectControlItems[ITEM_BACK].getCenterY()
						- (Resources.resImgsH[Resources.IMG_BACK] >> 1),
				Graphics.TOP | Graphics.LEFT);

		// The pack icon is inset two gaps on most widths and one gap on 360, 480 and 600.
		if (MainCanvas.WIDTH != 480 && MainCanvas.WIDTH != 600
				&& MainCanvas.WIDTH != 360) {
			g.drawImage(Resources.resImgs[Resources.IMG_PACK_SMALL],
					rectControlItems[ITEM_PACK_NAME].x + ((MainCanvas.mainUIOffset) << 1),
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_PACK_SMALL] >> 1), 0);
		} else {
			g.drawImage(Resources.resImgs[Resources.IMG_PACK_SMALL],
					rectControlItems[ITEM_PACK_NAME].x + (MainCanvas.mainUIOffset),
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_PACK_SMALL] >> 1), 0);
		}
		// The pack number goes right of the icon, and the "n/60" total is right-aligned inside the
		// bar. The inset is four gaps on 176 and 240 and a smaller one on other widths.
		if (MainCanvas.WIDTH == 176) {

			mc.mainFont
					.drawString(
							g,
							packCharArr,
							rectControlItems[ITEM_PACK_NAME].x
									+ ((MainCanvas.mainUIOffset) << 2)
									+ Resources.resImgsW[Resources.IMG_PACK_SMALL],
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);
			mc.mainFont
					.drawString(
							g,
							starsForPackCharArr,
							rectControlItems[ITEM_PACK_NAME].getRight()
									- ((MainCanvas.mainUIOffset) << 2)
									- mc.mainFont
											.stringWidth(starsForPackCharArr),
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);

		} else if (MainCanvas.WIDTH == 240) {

			mc.mainFont
					.drawString(
							g,
							packCharArr,
							rectControlItems[ITEM_PACK_NAME].x
									+ ((MainCanvas.mainUIOffset) << 2)
									+ Resources.resImgsW[Resources.IMG_PACK_SMALL],
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);
			mc.mainFont
					.drawString(
							g,
							starsForPackCharArr,
							rectControlItems[ITEM_PACK_NAME].getRight()
									- ((MainCanvas.mainUIOffset) << 2)
									- mc.mainFont
											.stringWidth(starsForPackCharArr),
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);

		} else if (MainCanvas.WIDTH == 128) {

			mc.mainFont
					.drawString(
							g,
							packCharArr,
							rectControlItems[ITEM_PACK_NAME].x
									+ ((MainCanvas.mainUIOffset) << 2)
									+ Resources.resImgsW[Resources.IMG_PACK_SMALL],
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);
			mc.mainFont
					.drawString(
							g,
							starsForPackCharArr,
							rectControlItems[ITEM_PACK_NAME].getRight()
									- ((MainCanvas.mainUIOffset))
									- mc.mainFont
											.stringWidth(starsForPackCharArr),
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);

		} else {
			mc.mainFont
					.drawString(
							g,
							packCharArr,
							rectControlItems[ITEM_PACK_NAME].x
									+ ((MainCanvas.mainUIOffset) << 1)
									+ Resources.resImgsW[Resources.IMG_PACK_SMALL],
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);
			mc.mainFont
					.drawString(
							g,
							starsForPackCharArr,
							rectControlItems[ITEM_PACK_NAME].getRight()
									- ((MainCanvas.mainUIOffset))
									- mc.mainFont
											.stringWidth(starsForPackCharArr),
							rectControlItems[ITEM_PACK_NAME].getCenterY()
									- (mc.mainFont.getHeight() >> 1),
							Graphics.LEFT | Graphics.TOP);
		}

		// The star icon goes just left of the "n/60" text: the bar's right edge, minus the same
		// inset as the text, minus the text width, one gap and the icon width.
		if (MainCanvas.WIDTH == 128) {

			g.drawImage(Resources.resImgs[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getRight()
							- ((MainCanvas.mainUIOffset))
							- mc.mainFont.stringWidth(starsForPackCharArr)
							- MainCanvas.mainUIOffset
							- Resources.resImgsW[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_STAR]>>1)+1,
					0);
		} else if (MainCanvas.WIDTH == 176) {

			g.drawImage(Resources.resImgs[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getRight()
							- ((MainCanvas.mainUIOffset) << 2)
							- mc.mainFont.stringWidth(starsForPackCharArr)
							- MainCanvas.mainUIOffset
							- Resources.resImgsW[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_STAR] >> 1),
					0);
		} else if (MainCanvas.WIDTH == 240) {

			g.drawImage(Resources.resImgs[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getRight()
							- ((MainCanvas.mainUIOffset) << 2)
							- mc.mainFont.stringWidth(starsForPackCharArr)
							- MainCanvas.mainUIOffset
							- Resources.resImgsW[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_STAR] >> 1),
					0);
		} else {
			g.drawImage(Resources.resImgs[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getRight()
							- ((MainCanvas.mainUIOffset))
							- mc.mainFont.stringWidth(starsForPackCharArr)
							- MainCanvas.mainUIOffset
							- Resources.resImgsW[Resources.IMG_STAR],
					rectControlItems[ITEM_PACK_NAME].getCenterY()
							- (Resources.resImgsH[Resources.IMG_STAR] >> 1),
					0);
		}

		// Each tile gets the highlighted skin when it is the held one, then either its number and
		// star score or a lock with the stars still needed.
		for (int i = 0; i < 20; i++) {
			if (holdingLevelIndex == i) {
				Rendering2D.paintImageFromSkin3HV(g,
						Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED],
						rectLevelItems[i]);
			} else {
				Rendering2D.paintImageFromSkin3HV(g,
						Resources.resSprs[Resources.SPR_WINDOW_SKIN],
						rectLevelItems[i]);
			}
			// Tile content is centered mainUIOffset2 below the tile middle.
			int itemCenterYWithOffset = rectLevelItems[i].getCenterY()
					+ MainCanvas.mainUIOffset2;
			// The three layouts differ only in small vertical nudges; the number sits above the
			// center line and the star row below it.
			if (MainCanvas.WIDTH == 128) {
				if (mc.allowedLevels[(i + mc.selectedPack * 20)]) {
					mc.mainFont
							.drawString(
									g,
									numCharArr[i],
									rectLevelItems[i].getCenterX()
											- (mc.mainFont
													.stringWidth(numCharArr[i]) >> 1),
									itemCenterYWithOffset
											-mc.mainFont.getHeight()+1,
									Graphics.TOP | Graphics.LEFT);

					// The star icon and the "n/3" text form one group of width text +
					// mainUIOffset4 + icon, centered on the tile; the text starts after the icon
					// and the gap.
					mc.mainFont
							.drawString(
									g,
									starsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1) + MainCanvas.mainUIOffset4 + Resources.resImgsW[Resources.IMG_STAR],
									itemCenterYWithOffset
											- 2,
									Graphics.TOP | Graphics.LEFT);

					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
									MainCanvas.mainUIOffset4+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									- 1, 0);
				} else {

					// The lock image ends at the center line, taking the place of the level
					// number.
					g.drawImage(Resources.resImgs[Resources.IMG_LOCKED],
							rectLevelItems[i].getCenterX()
									- (Resources.resImgsW[Resources.IMG_LOCKED] >> 1),
									itemCenterYWithOffset
									- (Resources.resImgsH[Resources.IMG_LOCKED]),
									0);

					mc.mainFont
							.drawString(
									g,
									unlockStarsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
											itemCenterYWithOffset
											- 2,
											Graphics.TOP | Graphics.LEFT);

					// On locked tiles the order flips: the missing-star count comes first and the
					// icon follows after the text width plus mainUIOffset4.
					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1)
									+ mc.mainFont.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4,
									MainCanvas.mainUIOffset4+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									- 1, 0);
				}

			} else if (MainCanvas.WIDTH == 176) {

				if (mc.allowedLevels[(i + mc.selectedPack * 20)]) {
					mc.mainFont
							.drawString(
									g,
									numCharArr[i],
									rectLevelItems[i].getCenterX()
											- (mc.mainFont
													.stringWidth(numCharArr[i]) >> 1),
									itemCenterYWithOffset
											-mc.mainFont.getHeight()+2,
									Graphics.TOP | Graphics.LEFT);

					mc.mainFont
							.drawString(
									g,
									starsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1) + MainCanvas.mainUIOffset4 + Resources.resImgsW[Resources.IMG_STAR],
									itemCenterYWithOffset
											- 1,
									Graphics.TOP | Graphics.LEFT);

					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
									MainCanvas.mainUIOffset4+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									 , 0);
				} else {
					g.drawImage(Resources.resImgs[Resources.IMG_LOCKED],
							rectLevelItems[i].getCenterX()
									- (Resources.resImgsW[Resources.IMG_LOCKED] >> 1),
									itemCenterYWithOffset
									- (Resources.resImgsH[Resources.IMG_LOCKED]),
									0);

					mc.mainFont
							.drawString(
									g,
									unlockStarsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
											itemCenterYWithOffset
											- 1,
											Graphics.TOP | Graphics.LEFT);

					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1)
									+ mc.mainFont.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4,
									MainCanvas.mainUIOffset4
									+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									 , 0);
				}

			} else {

				if (mc.allowedLevels[(i + mc.selectedPack * 20)]) {
					mc.mainFont
							.drawString(
									g,
									numCharArr[i],
									rectLevelItems[i].getCenterX()
											- (mc.mainFont
													.stringWidth(numCharArr[i]) >> 1),
									itemCenterYWithOffset
											-mc.mainFont.getHeight()
										- MainCanvas.mainUIOffset4,
									Graphics.TOP | Graphics.LEFT);

					mc.mainFont
							.drawString(
									g,
									starsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1) + MainCanvas.mainUIOffset4 + Resources.resImgsW[Resources.IMG_STAR],
									itemCenterYWithOffset
											+ MainCanvas.mainUIOffset4,
									Graphics.TOP | Graphics.LEFT);

					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(starsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
									MainCanvas.mainUIOffset4+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									 , 0);
				} else {
					g.drawImage(Resources.resImgs[Resources.IMG_LOCKED],
							rectLevelItems[i].getCenterX()
									- (Resources.resImgsW[Resources.IMG_LOCKED] >> 1),
									itemCenterYWithOffset
									- (Resources.resImgsH[Resources.IMG_LOCKED]) - MainCanvas.mainUIOffset4,
									0);

					mc.mainFont
							.drawString(
									g,
									unlockStarsCharArr[i],
									rectLevelItems[i].getCenterX()
											- ((mc.mainFont
													.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1),
											itemCenterYWithOffset + MainCanvas.mainUIOffset4,
											Graphics.TOP | Graphics.LEFT);

					g.drawImage(Resources.resImgs[Resources.IMG_STAR],
							rectLevelItems[i].getCenterX()
									- ((mc.mainFont
											.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4+ Resources.resImgsW[Resources.IMG_STAR]) >> 1)
									+ mc.mainFont.stringWidth(unlockStarsCharArr[i])+MainCanvas.mainUIOffset4,
									MainCanvas.mainUIOffset4+itemCenterYWithOffset
									+ (mc.mainFont.getHeight() >> 1)
									- (Resources.resImgsH[Resources.IMG_STAR] >> 1)
									 , 0);
				}
			}
		}

	}

	/**
	 * Actions happen on release; a press only redraws.
	 */
	@Override
	public void keyPressed(int keyCode) {
		repaint();
	}

	@Override
	public void keyReleased(int keyCode) {

		// Action codes 3 and 4 move one tile left or right; 1 and 2 move one row up or down, which
		// is 4 tiles.
		if (Keys.isActionGeneratedByKey(3, keyCode)) {
			holdingLevelIndex--;
		} else if (Keys.isActionGeneratedByKey(4, keyCode)) {
			holdingLevelIndex++;
		} else if (Keys.isActionGeneratedByKey(1, keyCode)) {
			holdingLevelIndex -= 4;
		} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
			holdingLevelIndex += 4;
		} else if (Keys.isFKLeft(keyCode)) {
			// The left soft key goes back to pack selection.
			mc.setActiveScreen(MainCanvas.SCREEN_SELECT_PACK, null);
		} else if (Keys.isFKRight(keyCode)
				|| Keys.isActionGeneratedByKey(5, keyCode)) {
			// The right soft key or action 5 starts the held level if it is unlocked. The >= 0
			// test runs first, so allowedLevels is never read at pack * 20 - 1, which for pack 0
			// would be index -1.
			mc.selectedLevel = mc.selectedPack * 20 + holdingLevelIndex;
			if (holdingLevelIndex >= 0 && mc.allowedLevels[mc.selectedLevel]) {
				mc.setActiveScreen(MainCanvas.SCREEN_GAME, null);
			}
		}

		// wrap the cursor around the 20 level tiles
		if (holdingLevelIndex < 0) {
			// Wrap examples: up from tile 1 gives -3, then 17, the same column in the bottom row;
			// left from tile 0 gives 19. A single correction of 20 is enough for steps of at most
			// 4 from a value in -1..19.
			holdingLevelIndex += 20;
		}

		if (holdingLevelIndex > 19) {
			holdingLevelIndex -= 20;
		}

		repaint();
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Tiles are checked first; the hit tile becomes both the highlight and mc.selectedLevel.
		itemHolding = true;
		for (int i = 0; i < 20; i++) {
			if (rectLevelItems[i].contains(x, y)) {
				holdingLevelIndex = i;
				mc.selectedLevel = mc.selectedPack * 20 + i;
				break;
			}
		}
		// Controls are hit-tested only when no tile is held. After a pointer release that holds,
		// since the release resets the index to -1.
		if (holdingLevelIndex == -1) {
			for (int i = 0; i < rectControlItems.length; i++) {
				if (rectControlItems[i].contains(x, y)) {
					holdingControlIndex = i;
					break;
				}
			}
		}
		repaint();
	}

	@Override
	public void pointerDragged(int x, int y) {
	}

	@Override
	public void pointerReleased(int x, int y) {

		// Back fires only if the press also landed on it, so sliding onto it from elsewhere does
		// nothing.
		if (rectControlItems[ITEM_BACK].contains(x, y)
				&& holdingControlIndex == ITEM_BACK) {
			SoundManager.playSfx("menu-click1.wav");
			mc.setActiveScreen(MainCanvas.SCREEN_SELECT_PACK, null);
		}

		for (int i = 0; i < 20; i++) {
			if (rectLevelItems[i].contains(x, y)) {
				// A tile acts only when press and release fall on the same tile; a locked one
				// plays a sound instead of starting.
				if (holdingLevelIndex == i) {
					mc.selectedLevel = mc.selectedPack * 20 + i;
					if (mc.allowedLevels[mc.selectedLevel]) {
						SoundManager.playSfx("menu-click1.wav");
						mc.setActiveScreen(MainCanvas.SCREEN_GAME, null);
					} else {
						SoundManager.playSfx("level-locked1.wav");
					}
				} else {
					holdingLevelIndex = -1;

				}
				break;
			}
		}

		itemHolding = false;

		// Every release clears both held indexes, so nothing stays highlighted after a touch.
		holdingLevelIndex = -1;
		holdingControlIndex = -1;

		repaint();
	}

	/**
	 * Debug helper that prints to standard output.
	 */
	void tr(String s) {
		System.out.println(s);
	}
}
