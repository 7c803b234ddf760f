/*
 * Acts as the MIDlet entry point and registers four supported resolutions with the Android
 * wrapper. The constructor also stores the instance in singleton. startApp builds and starts the
 * canvas once, then notifies it on every start; pauseApp hides it. requestLink and quitApp stop
 * all sounds before ending the app.
 */
package sk.minotra.hungryworms;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class X extends MIDlet {

	public static X singleton = null;

	public static MainCanvas mainCanvas = null;

	public X() {
		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);
		InlogicMidletActivity.addSupportedResolution(600, 1024);
		singleton = this;
	}

	protected void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause, so the canvas is built and started only the first
		// time.
		if (mainCanvas == null) {
			mainCanvas = new MainCanvas();

			Display.getDisplay(this).setCurrent(mainCanvas);
			mainCanvas.startGame();
		}
		mainCanvas.showNotify();
	}

	protected void pauseApp() {
		mainCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {

	}

	public void requestLink(String link) {

		MainCanvas.soundManager.stopAll();
		singleton.destroyApp(true);

		try {
			// Any failure here is ignored; the app is ended either way.
			platformRequest(link);
		} catch (Exception e) {

		}

		singleton.notifyDestroyed();
	}

	/**
	 * Static, so it relies on singleton having been set by the constructor.
	 */
	public static void quitApp() {
		MainCanvas.soundManager.stopAll();
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}

}
