/*
 * Base class for the game's Robolectric tests, run by MidpTestRunner. Before each test it ends any
 * leftover game thread and resets the static state the game keeps; launch then builds the activity
 * and polls until the logo screen is active. The input helpers dispatch key and touch events
 * through the activity and drain the main looper after each. waitFor repeats that draining until a
 * condition holds or 15 seconds pass, and screen and field read private state by reflection for
 * assertions.
 */
package sk.minotra.hungryworms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import inlogic.android.app.InlogicMidletActivity;
import inlogic.android.app.MidpTestRunner;
import inlogic.android.app.MyService;
import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.screen.IScreen;

/**
 * Starts the app as Android does (InlogicMidletActivity under Robolectric) and drives it as a user does: keys and
 * touches through the activity's window, touches given in game coordinates.
 */
@RunWith(MidpTestRunner.class)
public abstract class GameHarness
{
	/**
	 * Set by launch and replaced by relaunch; null until a test launches.
	 */
	protected ActivityController<InlogicMidletActivity> controller;
	protected InlogicMidletActivity activity;
	protected MainCanvas mc;

	/**
	 * The game keeps its state in statics, which outlive an activity in one process: a new process starts clean.
	 */
	@Before
	public void newProcess() throws Exception
	{
		// Running the teardown first means a test starts with no game thread or pending paint,
		// whatever ran before it.
		endProcess();
		// Clearing X.mainCanvas and the Resources caches makes launch create a new canvas and load
		// every resource again, as a fresh process would.
		X.mainCanvas = null;
		X.singleton = null;
		Arrays.fill(Resources.resImgs, null);
		Arrays.fill(Resources.resSprs, null);
		Arrays.fill(Resources.resGFonts, null);
		Arrays.fill(Resources.resTexts, null);
		MainCanvas.touchActivated = false;
		SoundManager.bSoundsOn = false;
		// MyService.timer restarts at 0, so each launch gets the full 240-second demo.
		MyService.timer = 0;
	}

	/**
	 * Ends the game's thread and its canvas's pending paints (the canvas is still Display's current one), which
	 * would otherwise paint in the next test, as a process's end does.
	 */
	@After
	public void endProcess() throws Exception
	{
		// The thread is read before its field is cleared, so it can still be joined below.
		Thread game = (Thread) field(MainCanvas.class, "mainThread");
		for (String name : new String[] { "mainThread", "activeScreen" })
		{
			Field f = MainCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			// Clears mainThread and activeScreen, then join waits at most one second for the old
			// thread. A thread still running after that is left as it is.
			f.set(null, null);
		}
		if (game != null)
			game.join(1000);
		if (X.mainCanvas != null)
			((Handler) field(X.mainCanvas, "uiHandler")).removeCallbacksAndMessages(null);
		Field current = Display.class.getDeclaredField("current");
		current.setAccessible(true);
		// Resetting Display's static current means the next launch does not find this canvas still
		// current.
		current.set(null, null);
	}

	/** Launches the app and waits for its first screen, the logo. */
	protected void launch()
	{
		// setup drives the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		activity = controller.get();
		mc = X.mainCanvas;
		// mc is read right after setup, so the canvas must already exist by then; the logo is the
		// first screen the wait accepts.
		waitFor(() -> screen() instanceof ScreenLogos);
	}

	/** Finishes the activity and launches the app again as a new process (its storage kept). */
	protected void relaunch() throws Exception
	{
		activity.finish();
		// The old activity is finished and destroyed before the statics are reset, so its teardown
		// runs against the old state. newProcess leaves preferences and files untouched.
		controller.pause().stop().destroy();
		newProcess();
		launch();
	}

	/** Launches the app and goes on to the main menu in English, sounds as asked. */
	protected void launchToMenu(boolean sounds)
	{
		launch();
		// KEYCODE_5 is select: it is pressed once on the logo and once on the language screen,
		// accepting that screen's preselected choice.
		key(KeyEvent.KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenLanguages);
		key(KeyEvent.KEYCODE_5);
		waitFor(() -> screen() instanceof ScreenSounds);
		// On the sound screen the right soft key (MENU) answers yes and the left one (BACK)
		// answers no.
		key(sounds ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
		waitFor(() -> screen() instanceof ScreenMainMenu);
	}

	protected static IScreen screen()
	{
		try
		{
			// activeScreen is a private static, so it is read from the class with a null target.
			Field f = MainCanvas.class.getDeclaredField("activeScreen");
			f.setAccessible(true);
			return (IScreen) f.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A field, private or not, of target (of the class target, for a static field). */
	protected static Object field(Object target, String name)
	{
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		// Climbs the superclasses until one declares the name. A name declared nowhere ends in a
		// NullPointerException once the climb goes past Object.
		while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name)))
			c = c.getSuperclass();
		try
		{
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// A Class target means a static field, which is read with a null instance.
			return f.get(target instanceof Class ? null : target);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs what waits on the UI thread (paints, posted work). */
	protected static void idle()
	{
		// In LEGACY graphics each draw appends to the bitmap's text description: the canvas's bitmap would grow
		// without end, until its paints fall behind the game thread's repaints and the looper never empties.
		if (X.mainCanvas != null)
			shadowOf((Bitmap) field(X.mainCanvas, "bitmap")).setDescription("");
		// Runs only the tasks already due at the current shadow time; it does not advance the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier condition)
	{
		// Uses wall-clock time because the game's own thread runs in real time. Each round drains
		// the looper, checks the condition, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			idle();
			if (condition.getAsBoolean())
				return;
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}

	/** A key pressed and released, through the activity's window. */
	protected void key(int keyCode)
	{
		keyDown(keyCode);
		keyUp(keyCode);
	}

	protected void keyDown(int keyCode)
	{
		// Each event is followed by idle, so a press and its release reach the game as separate
		// steps, with their UI work done in between.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
	}

	protected void keyUp(int keyCode)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** A tap at a point of the game. */
	protected void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A touch event at a point of the game, through the activity's window. */
	protected void touch(int action, int x, int y)
	{
		// Walks from the content frame down three first children to reach the game's view, so it
		// depends on the activity's exact view nesting.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
		// The game area is scaled uniformly to fit inside the view and then centred, so the scale
		// is the smaller of the two ratios.
		float scale = Math.min((float) view.getWidth() / MainCanvas.WIDTH, (float) view.getHeight() / MainCanvas.HEIGHT);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Adds half the leftover margin, then the centre of the game pixel. For a 240x320 game in
		// a 480x800 view, scale is 2 and the vertical margin is (800 - 640) / 2 = 80, so game y 10
		// maps to at[1] + 80 + 21.
		float wx = at[0] + (view.getWidth() - Math.round(MainCanvas.WIDTH * scale)) / 2 + (x + 0.5f) * scale;
		float wy = at[1] + (view.getHeight() - Math.round(MainCanvas.HEIGHT * scale)) / 2 + (y + 0.5f) * scale;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, wx, wy, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}
}
