/*
 * Asks whether to enable sound, sets SoundManager.bSoundsOn from the answer and returns to the
 * menu after any key release or tap. beforeShow loads the yes/no images, the sounds sprite and the
 * main text and caches the prompt; afterHide frees them again.
 */
package sk.minotra.hungryworms;

import javax.microedition.lcdui.Graphics;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;

public class ScreenSounds implements IScreen {

	int mode;
	long modeDelay;
	MainCanvas mc;
	
	char[] enableSoundsCharArr;
	
	public ScreenSounds(MainCanvas mainCanvas) {
		mc = mainCanvas;
	}

	public void beforeShow() {
		Resources.loadImages(new int[]{Resources.IMG_YES, Resources.IMG_NO});
		Resources.loadSprites(new int[]{Resources.SPR_SOUNDS});
		Resources.loadText(Resources.TEXT_MAIN);
		// The prompt is cached as a char array once per show, since the font draws from char
		// arrays.
		enableSoundsCharArr = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_ENABLE_MUSIC).toCharArray();
	}

	public void afterHide() {		
		Resources.freeImages(new int[]{Resources.IMG_YES, Resources.IMG_NO});
		Resources.freeSprites(new int[]{Resources.SPR_SOUNDS});
		Resources.freeText(Resources.TEXT_MAIN);
	}

	public void tr(String str) {
		System.out.println(str);
	}
			
	public void update(long lastRunLenght) {
		repaint();
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
		// Only the left soft key turns sound off; any other released key turns it on.
		if(Keys.isFKLeft(keyCode)){
			SoundManager.bSoundsOn = false;
		}else{
			SoundManager.bSoundsOn = true;
		}
		
		mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
	}

	public void paint(Graphics g) {
		// Sets a full-screen clip, then clears to black before drawing.
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		
		mc.mainFont.drawString(g, enableSoundsCharArr, MainCanvas.WIDTH2, MainCanvas.HEIGHT2, 80);
		
		// "Yes" goes bottom-right and "no" bottom-left, matching the soft keys and the tap halves
		// used in pointerReleased.
		g.drawImage(Resources.resImgs[Resources.IMG_YES], MainCanvas.WIDTH - Resources.resImgsW[Resources.IMG_YES] - MainCanvas.mainUIOffset, MainCanvas.HEIGHT - Resources.resImgsH[Resources.IMG_YES] - MainCanvas.mainUIOffset, 0);
		g.drawImage(Resources.resImgs[Resources.IMG_NO], MainCanvas.mainUIOffset, MainCanvas.HEIGHT - Resources.resImgsH[Resources.IMG_NO] - MainCanvas.mainUIOffset, 0);
	}

	public void repaint() {
		mc.repaint();
	}

	@Override
	public void pointerPressed(int x, int y) {
		
	}

	@Override
	public void pointerDragged(int x, int y) {
		
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The left half turns sound off; a tap at exactly WIDTH2 or to its right turns it on.
		if(x < MainCanvas.WIDTH2){
			SoundManager.bSoundsOn = false;
		}else{
			SoundManager.bSoundsOn = true;
		}
		
		mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
	}

}
