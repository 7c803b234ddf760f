/*
 * Shows one logo centred on a cleared screen and leaves for the language screen on the first key
 * release or touch press. The logo image is loaded when the screen is shown and freed when it is
 * hidden.
 */
package sk.minotra.hungryworms;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Tools;

public class ScreenLogos implements IScreen {

	int mode;

	long modeDelay;

	MainCanvas mc;

	public ScreenLogos(MainCanvas mc) {
		this.mc = mc;
		InlogicMidletActivity.showVideoColony("YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
	}
	
	public void beforeShow() {
		// paint reads this image through resImgs, resImgsW and resImgsH, so it must be loaded
		// before the first paint.
		Resources.loadImages(new int[] { Resources.IMG_INLOGIC_LOGO });
	}

	public void afterHide() {
		Resources.freeImages(new int[] { Resources.IMG_INLOGIC_LOGO });
	}

	public void tr(String s) {		
		System.out.println(s);
	}

	public void update(long runLenght) {
		
	}
	
	public void keyPressed(int keyCode) {		
	}

	/**
	 * Any key release, or any touch press, moves on to the language screen.
	 */
	public void keyReleased(int keyCode) {
		mc.setActiveScreen(MainCanvas.SCREEN_LANGUAGES, null);
	}

	public void paint(Graphics g) {
		tr("logos paint");
		Tools.setFullClip(g);
		// Clears the screen to colour 0, then centres the logo using its cached width and height.
		Tools.fillScreen(g, 0);
		g.drawImage(Resources.resImgs[Resources.IMG_INLOGIC_LOGO], (MainCanvas.WIDTH - Resources.resImgsW[Resources.IMG_INLOGIC_LOGO]) >> 1, (MainCanvas.HEIGHT - Resources.resImgsH[Resources.IMG_INLOGIC_LOGO]) >> 1,
				Graphics.TOP | Graphics.LEFT);
	}

	public void repaint() {
		tr("screenLogos repaint");
		mc.repaint();
	}

    public void pointerPressed(int x, int y) {
    	// Touch moves on at the press itself, while the key path waits for the release.
    	mc.setActiveScreen(MainCanvas.SCREEN_LANGUAGES, null);
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

}
