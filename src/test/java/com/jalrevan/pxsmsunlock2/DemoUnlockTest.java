/*
 * Tests the demo limit. Launching starts MyService, whose timer ends the demo after 240 seconds of
 * looper time with a buy dialog, and the unlock state in shared preferences decides whether the
 * timer stops early. The helpers write or read that state through Pxsmsunlock_item and
 * Pxsmsunlock_handler, and advance Robolectric's main looper by whole seconds. Incoming SMS are
 * injected as raw PDUs, so each reply travels the app's real receiving path.
 */
package com.jalrevan.pxsmsunlock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Date;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import com.galbetor.funnyfruit.R;

import inlogic.android.app.MyService;
import sk.minotra.hungryworms.GameHarness;

/** The demo timer the activity starts, its buy dialog and the SMS unlock behind it. */
public class DemoUnlockTest extends GameHarness
{
	private static SharedPreferences prefs()
	{
		// Opens the same preferences file the handler uses, so items written here are the ones
		// check_unlock reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences(Pxsmsunlock_handler.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/** Stores the demo unlock (extension 0, the default params' empty clef) unlocked, its TTL days from now. */
	private static void storeUnlock(int days)
	{
		Pxsmsunlock_item item = new Pxsmsunlock_item(prefs(), "");
		// Multiplying days by 86400000 ms is done in long, so large counts do not overflow int. A
		// negative days gives an expiry that has already passed.
		item.create(prefs(), "", 0, 300, new Date(System.currentTimeMillis() + days * 86400000L));
		item.unlock = true;
		item.write();
	}

	/** Robolectric only records the activity's startService: run the service it asked for. */
	private static ServiceController<MyService> runTimer(Intent intent)
	{
		// create and startCommand run on the test thread. The service's later ticks wait on the
		// main looper and fire only as seconds advances it.
		return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
	}

	private static void seconds(int s)
	{
		// Runs the main-looper tasks that fall due within s seconds of the shadow clock, so timers
		// fire with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	private Pxsmsunlock_params params()
	{
		Pxsmsunlock_params p = new Pxsmsunlock_params();
		p.get_extra(activity);
		return p;
	}

	private int unlocked()
	{
		// Builds a new handler from the activity's current extras on every call, so the result
		// reflects whatever the preferences hold now. The tests read 1 as unlocked and 0 as
		// locked.
		return new Pxsmsunlock_handler(activity, params()).check_unlock();
	}

	/** Launches the app and runs its demo timer from 0 to the buy dialog. */
	private AlertDialog demoEnd()
	{
		// getDefault returns one manager for the whole run, so without this the last sent SMS of
		// an earlier test would still be there.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // one SmsManager for all tests
		launch();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		MyService service = runTimer(started).get();
		// One second short of the limit no dialog may show yet; together with the next step this
		// pins the timer to exactly 240 seconds.
		seconds(239);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		seconds(1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void demoTimerEndsInBuyDialog()
	{
		AlertDialog dialog = demoEnd();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Acheter le jeu maintenant?"));
		assertEquals(activity.getString(R.string.btn_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(activity.getString(R.string.btn_cancel),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void liveUnlockStopsTimerAtOnceExpiredOneDoesNot()
	{
		storeUnlock(1);
		// The timer starts at 240, the demo's end. The later expired run shows the dialog without
		// advancing the clock, so only a live unlock stops the service here.
		MyService.timer = 240;
		launch();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<MyService> service = runTimer(started);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Destroying the stopped service and then advancing five seconds checks that no pending
		// tick still brings up the dialog.
		service.destroy();
		seconds(5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An unlock that expired a day ago must count as locked: the same start intent now reaches
		// the dialog at once.
		storeUnlock(-1);
		runTimer(started);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, unlocked());
	}

	@Test
	public void okSendsOneSmsTo5391AndEndsTheAppLocked()
	{
		demoEnd().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5391", sms.getDestinationAddress());
		// The sent text must end with a space followed by the token stored under item_000_tkn, and
		// the sent counter under item_000_snt must be 1.
		assertTrue(sms.getText().endsWith(" " + prefs().getString("item_000_tkn", "none")));
		assertEquals(1, prefs().getInt("item_000_snt", 0));
		assertTrue(activity.isFinishing());
		// Sending the request does not unlock by itself; only a matching reply does, as the next
		// test shows.
		assertEquals(0, unlocked());
	}

	@Test
	public void cancelEndsTheAppWithoutSms()
	{
		demoEnd().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void onlyTheRightCodeFrom5391WithTheReferenceUnlocks() throws Exception
	{
		demoEnd().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The billing side's part: the code it would send for the stored token.
		Pxsmsunlock_params p = params();
		// The expected code comes from the MD5 of the stored token followed by p.clef.
		byte[] hash = MessageDigest.getInstance("MD5").digest((prefs().getString("item_000_tkn", "") + p.clef).getBytes());
		String code = "";
		// Each of the first three digest bytes, read unsigned, becomes two decimal digits of its
		// value mod 100. Bytes 0x07, 0xff and 0x2a give 07, 55 and 42, so the code is 075542.
		for (int i = 0; i < 3; i++)
			code += String.format("%02d", (hash[i] & 0xff) % 100);
		String ref = "(ref:" + p.reference + ") saisir le code ";
		// Changing only the first digit gives a code that always differs from the right one, while
		// the rest stays identical.
		String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);

		// Three near misses come first: a wrong code, a missing reference and a wrong sender. Each
		// must leave the game locked before the exact message unlocks it.
		sms("5391", ref + wrong);
		sms("5391", "saisir le code " + code);
		sms("5392", ref + code);
		assertEquals(0, unlocked());
		sms("5391", ref + code);
		assertEquals(1, unlocked());
	}

	/** Delivers an SMS as Android does: SMS_RECEIVED with a GSM SMS-DELIVER PDU (UCS-2 text). */
	private static void sms(String from, String text)
	{
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The PDU is built by hand so the app's receiver parses real bytes. The sender's length
		// byte counts digits, not bytes.
		pdu.writeBytes(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf) << 4 | from.charAt(i) - '0');
		// The user-data length byte written next is the byte count of this UTF-16BE text, which is
		// two bytes per character.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.writeBytes(new byte[] { 0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) ud.length });
		pdu.writeBytes(ud);
		// Sent as an app-wide broadcast under the handler's action with a pdus extra, then idled,
		// so the receiver has run before the caller checks.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Pxsmsunlock_handler.SMS_RECEIVED).putExtra("pdus", new Object[] { pdu.toByteArray() }));
		idle();
	}
}
