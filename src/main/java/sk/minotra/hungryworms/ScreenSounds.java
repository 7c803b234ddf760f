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
		Resources.loadImages(new int[]{13, 12});
		Resources.loadSprites(new int[]{13});
		Resources.loadText(0);
		// toCharArray copies the string, so the text stays valid after freeText in afterHide.
		enableSoundsCharArr = Resources.resTexts[0].getHashedString(4).toCharArray();
	}

	public void afterHide() {		
		Resources.freeImages(new int[]{13, 12});
		Resources.freeSprites(new int[]{13});
		Resources.freeText(0);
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
		// Only the left soft key turns sounds off. Any other key turns them on. Either way the
		// screen is left.
		if(Keys.isFKLeft(keyCode)){
			SoundManager.bSoundsOn = false;
		}else{
			SoundManager.bSoundsOn = true;
		}
		
		mc.setActiveScreen(3, null);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		
		mc.mainFont.drawString(g, enableSoundsCharArr, MainCanvas.WIDTH2, MainCanvas.HEIGHT2, 80);
		
		g.drawImage(Resources.resImgs[13], MainCanvas.WIDTH - Resources.resImgsW[13] - MainCanvas.mainUIOffset, MainCanvas.HEIGHT - Resources.resImgsH[13] - MainCanvas.mainUIOffset, 0);
		g.drawImage(Resources.resImgs[12], MainCanvas.mainUIOffset, MainCanvas.HEIGHT - Resources.resImgsH[12] - MainCanvas.mainUIOffset, 0);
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
		// The left half turns sounds off. The right half, including the exact centre column, turns
		// them on.
		if(x < MainCanvas.WIDTH2){
			SoundManager.bSoundsOn = false;
		}else{
			SoundManager.bSoundsOn = true;
		}
		
		mc.setActiveScreen(3, null);
	}

}
