package sk.minotra.hungryworms;

/**
 * The music tracks: file names under the assets' "sounds/" folder, and their indices for
 * SoundManager.play.
 */
public class Sounds
{
	public static final int SOUND_MENU = 0;
	public static final int SOUND_GAME_1 = 1;
	public static final int SOUND_GAME_2 = 2;
	public static final int SOUND_GAME_3 = 3;
	public static final int SOUND_WIN = 4;

	public static final String[] GAME_SOUND_FILES = { "music_menu.wav", "music_game_1.wav", "music_game_2.wav",
			"music_game_3.wav", "music_win.wav" };
}
