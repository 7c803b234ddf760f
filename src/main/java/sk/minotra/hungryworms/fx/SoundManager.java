package sk.minotra.hungryworms.fx;

import java.util.HashMap;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import inlogic.android.app.InlogicMidletActivity;

/**
 * Music and sound effects from the app's assets under "sounds/". The instance plays one music
 * track at a time (MediaPlayer) from its play list; the static part plays short effects
 * (SoundPool). Nothing plays while bSoundsOn is false or before the host activity exists, and a
 * player that fails is reported on the console without stopping the game.
 */
public class SoundManager
{
	private static final String SOUNDS_DIR = "sounds/";

	public static boolean bSoundsOn = false;

	private static SoundPool soundPool;
	private static HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

	private String[] playList = new String[0];
	private MediaPlayer music;

	public boolean soundsOn()
	{
		return bSoundsOn;
	}

	/**
	 * Sets the music files that play(index, loops) picks from.
	 */
	public void loadPlayList(String[] files)
	{
		playList = files;
	}

	/**
	 * Stops the current music and starts track index: for ever when loops is -1, once when 1.
	 */
	public synchronized void play(int index, int loops)
	{
		Activity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
		if (!bSoundsOn || activity == null || index < 0 || index >= playList.length)
			return;
		stopAll();
		MediaPlayer player = new MediaPlayer();
		try
		{
			AssetFileDescriptor afd = activity.getAssets().openFd(SOUNDS_DIR + playList[index]);
			try
			{
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			finally
			{
				afd.close();
			}
			player.setLooping(loops < 0);
			player.prepare();
			player.start();
			music = player;
		}
		catch (Exception ex)
		{
			System.out.println("SoundManager.play " + playList[index] + ": " + ex);
			player.release();
		}
	}

	/**
	 * Stops and drops the current music.
	 */
	public synchronized void stopAll()
	{
		if (music == null)
			return;
		try
		{
			music.stop();
		}
		catch (Exception ex)
		{
		}
		music.release();
		music = null;
	}

	/**
	 * Pauses the current music (the screens start their music again when shown).
	 */
	public synchronized void pauseAll()
	{
		if (music == null)
			return;
		try
		{
			if (music.isPlaying())
				music.pause();
		}
		catch (Exception ex)
		{
			System.out.println("SoundManager.pauseAll: " + ex);
		}
	}

	/**
	 * Loads the effects, by file name, into the effect pool.
	 */
	public static synchronized void loadSounds(String[] names)
	{
		Activity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
		if (activity == null)
			return;
		if (soundPool == null)
			soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				AssetFileDescriptor afd = activity.getAssets().openFd(SOUNDS_DIR + names[i]);
				try
				{
					soundIds.put(names[i], soundPool.load(afd, 1));
				}
				finally
				{
					afd.close();
				}
			}
			catch (Exception ex)
			{
				System.out.println("SoundManager.loadSounds " + names[i] + ": " + ex);
			}
		}
	}

	public static void playSfx(String name)
	{
		playSfx(name, 1f);
	}

	/**
	 * Plays a loaded effect once at the playback rate given (1 normal; SoundPool keeps it within
	 * 0.5..2).
	 */
	public static synchronized void playSfx(String name, float rate)
	{
		if (!bSoundsOn || soundPool == null)
			return;
		Integer id = soundIds.get(name);
		if (id == null)
			return;
		try
		{
			soundPool.play(id, 1f, 1f, 1, 0, rate);
		}
		catch (Exception ex)
		{
			System.out.println("SoundManager.playSfx " + name + ": " + ex);
		}
	}
}
