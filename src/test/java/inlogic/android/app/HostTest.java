/*
 * Tests the host activity's parts around the game: an ad banner with a close mark, an alarm set
 * when the app ends, and opening a link. Views are drawn into a throwaway bitmap and read back
 * through Robolectric's canvas record, touches are dispatched in window coordinates, and alarms
 * are inspected and fired through the AlarmManager shadow.
 */
package inlogic.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import sk.minotra.hungryworms.GameHarness;
import sk.minotra.hungryworms.X;

/** The activity's ad banner and close mark, the reminder when the app ends, and links. */
public class HostTest extends GameHarness
{
	/** What the close mark draws (LEGACY graphics: the canvas's record). */
	private String drawCloseView()
	{
		View v = activity.closeView;
		// The bitmap matches the view's laid-out size. ShadowCanvas.visualize then lists what was
		// drawn, including the names of drawables.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		return ShadowCanvas.visualize(canvas);
	}

	private void touchWindow(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent; these checks react to the press alone.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		activity.dispatchTouchEvent(down);
		down.recycle();
		idle();
	}

	@Test
	public void closeMarkShowsOnlyWithNetworkAndHidesBanner()
	{
		launch();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// With no active network, nothing drawn names the drawable/no image.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(drawCloseView().contains("drawable/no"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(drawCloseView().contains("drawable/no"));

		int[] at = new int[2];
		activity.closeView.getLocationInWindow(at);
		// A touch 10 px inside the mark's top-left corner leaves the banner visible, but one 2 px
		// from its right edge hides both the banner and the mark. Only part of the mark's area
		// closes the banner.
		touchWindow(at[0] + 10, at[1] + 10);
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		touchWindow(at[0] + activity.closeView.getWidth() - 2, at[1] + 5);
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.closeView.getVisibility());
	}

	@Test
	public void endingTheAppSetsTheReminderThatOpensThePromotedApp()
	{
		launch();
		AlarmManager alarms = activity.getSystemService(AlarmManager.class);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// No alarm existed before quitting. It is checked only after pause, stop and destroy, the
		// full teardown a finishing activity goes through.
		X.quitApp();
		idle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);

		// Firing the alarm must start an activity with an explicit component and
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside
		// one.
		shadowOf(alarms).fireAlarm(alarm);
		idle();
		Intent promoted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(promoted.getComponent());
		assertTrue((promoted.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void requestLinkOpensTheUrlAndEndsTheApp()
	{
		launch();
		// The link must go out as ACTION_VIEW on the unchanged URL, and the app finishes
		// afterwards.
		X.singleton.requestLink("http://example.com/more");
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/more", view.getDataString());
		assertTrue(activity.isFinishing());
	}
}
