/*
 * Builds and sets up the launcher activity under Robolectric with native graphics, and lets the
 * game run for about four seconds. It then renders the window's decor view into a bitmap and
 * writes that as a PNG.
 */
package inlogic.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app's activity as Android would, lets the game paint, and writes what the whole
 * window shows to target/screen.png. Run by the README's start command only (not a test).
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		InlogicMidletActivity activity = Robolectric.buildActivity(InlogicMidletActivity.class).setup().get();
		// Forty rounds of draining posted UI work and sleeping 100 ms. The sleeps give the game's
		// own thread real time to run and queue paints between drains.
		for (int i = 0; i < 40; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The decor view covers the whole window, so the image includes any views around the game,
		// not just the game view.
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// Opening the file fails if the target directory does not exist. try-with-resources closes
		// the stream either way.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
	}
}
