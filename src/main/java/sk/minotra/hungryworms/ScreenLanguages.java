/*
 * Lets the player pick a language from seven icons laid out in a two-column grid, either by moving
 * a selector with direction keys or by tapping an icon. Confirming passes the matching code from
 * langCodes to Resources.initLangDirs and switches to the sounds screen. Touch input is forwarded
 * to the canvas as presses and releases of key code 12.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;

public class ScreenLanguages implements IScreen {

	/**
	 * Parallel to langCodes: the icon at index i selects langCodes[i], so both arrays must keep
	 * the same order and length.
	 */
	private static int[] imgsForCompId = { Resources.IMG_LANG_EN, Resources.IMG_LANG_DE, Resources.IMG_LANG_FR, Resources.IMG_LANG_IT,
			Resources.IMG_LANG_ES, Resources.IMG_LANG_PT, Resources.IMG_LANG_SK // lang icons
	};
	private static String[] langCodes = { "en", "de", "fr", "it", "es", "pt", "sk" };

	int mode;

	Rectangle rectItems[] = new Rectangle[imgsForCompId.length];
	Rectangle rectSelector;

	long modeDelay;

	private int selectedCompId;
	MainCanvas mc;

	public ScreenLanguages(MainCanvas mc) {
		this.mc = mc;
	}

	public void beforeShow() {
		Resources.loadImages(new int[] { Resources.IMG_LANG_EN, Resources.IMG_LANG_DE, Resources.IMG_LANG_FR, Resources.IMG_LANG_IT, Resources.IMG_LANG_ES, Resources.IMG_LANG_PT, Resources.IMG_LANG_SK, Resources.IMG_SELECTOR });
		// Must come after the image load, because the positions are computed from the loaded icon
		// sizes.
		calculatePositions();
		selectedCompId = 0;
		calculateSelectorPos();
	}

	public void afterHide() {
		Resources.freeImages(new int[] { Resources.IMG_LANG_EN, Resources.IMG_LANG_DE, Resources.IMG_LANG_FR, Resources.IMG_LANG_IT, Resources.IMG_LANG_ES, Resources.IMG_LANG_PT, Resources.IMG_LANG_SK, Resources.IMG_SELECTOR });
	}

	public void beforeInteruption() {
	}

	public void afterInteruption() {
	}

	private void calculatePositions() {
		int w = Resources.resImgs[Resources.IMG_LANG_EN].getWidth();
		int h = Resources.resImgs[Resources.IMG_LANG_EN].getHeight();
		// Every icon is assumed to be the same size as the English icon. With WIDTH 240 and icons
		// 60 wide, spaceX is 40, which puts column 0 at x 40 and column 1 at x 140, with equal
		// gaps at both edges and between the columns.
		int spaceX = (MainCanvas.WIDTH - 2 * w) / 3;
		int spaceY = (MainCanvas.HEIGHT - 4 * h) / 5;

		for (int i = 0; i < imgsForCompId.length; i++) {
			// Index i goes to column i % 2 and row i / 2, so the seventh icon sits alone on the
			// left of the fourth row.
			rectItems[i] = new Rectangle((i % 2) * (w + spaceX) + spaceX, (i / 2) * (h + spaceY) + spaceY, w, h);
		}

		rectSelector = new Rectangle(0, 0, Resources.resImgs[Resources.IMG_SELECTOR].getWidth(), Resources.resImgs[Resources.IMG_SELECTOR].getHeight());
	}

	private void calculateSelectorPos() {
		if (!MainCanvas.touchActivated) {
			// Moving right from 6, or down from 5, gives 7, which has no icon, so it is pulled
			// back to 6 here.
			if (selectedCompId >= rectItems.length) {
				selectedCompId = rectItems.length - 1;
			}
			// The selector image is drawn with its top-left corner at the centre of the selected
			// icon.
			rectSelector.x = rectItems[selectedCompId].getCenterX();
			rectSelector.y = rectItems[selectedCompId].getCenterY();			
		}
	}

	public void update(long runLenght) {

	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
		if (Keys.isActionGeneratedByKey(3, keyCode)) {
			if (selectedCompId % 2 == 1) {
				selectedCompId--;
				calculateSelectorPos();
			}
		} else if (Keys.isActionGeneratedByKey(4, keyCode)) {
			if (selectedCompId % 2 == 0) {
				selectedCompId++;
				calculateSelectorPos();
			}
		} else if (Keys.isActionGeneratedByKey(1, keyCode)) {
			if (selectedCompId / 2 > 0) {
				selectedCompId -= 2;
				calculateSelectorPos();
			}
		} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
			// Rows run from 0 to 3, so moving down is allowed from any of the first three rows.
			if (selectedCompId / 2 < 3) {
				selectedCompId += 2;
				calculateSelectorPos();
			}
		} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
			Resources.initLangDirs(langCodes[selectedCompId]);
			mc.setActiveScreen(MainCanvas.SCREEN_SOUNDS, null);			
		}
		repaint();
	}

	public void paint(Graphics g) {
		tr("lang paint");
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

		for (int i = 0; i < imgsForCompId.length; i++) {
			g.drawImage(Resources.resImgs[imgsForCompId[i]], rectItems[i].x, rectItems[i].y, Graphics.TOP | Graphics.LEFT);
		}

		if (!MainCanvas.touchActivated) {
			g.drawImage(Resources.resImgs[Resources.IMG_SELECTOR], rectSelector.x, rectSelector.y, Graphics.TOP | Graphics.LEFT);			
		}
	}

	public void repaint() {
		mc.repaint();
	}
	
    public void pointerPressed(int x, int y) {
    	for (int i = 0; i < rectItems.length; i++) {
			if (rectItems[i].contains(x, y)) {
				selectedCompId = i;
				mc.keyPressed(12);
			}
		}
    }

    public void pointerDragged(int x, int y) {
    	// Dragging off the selected icon releases key 12 in Keys, so the following pointerReleased
    	// sends nothing to the canvas.
    	if(!rectItems[selectedCompId].contains(x, y)){
    		Keys.keyReleased(12);
    	}
    }

    public void pointerReleased(int x, int y) {
    	if(Keys.isKeyPressed(12)){
    		mc.keyReleased(12);
    	}
    }

	public static void tr(String s) {
		System.out.println(s);
	}
}
