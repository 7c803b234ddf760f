/*
 * Records which key codes are held, and for each game action answers whether one of its keys is
 * held or whether a given code produces it. keyPressed and keyReleased fill the shared pressedKeys
 * table. isActionPressed reads that table through ACTION_KEYS, while isActionGeneratedByKey needs
 * only the code of the event at hand. The soft-key checks compare a code directly and never touch
 * the table.
 */
package sk.minotra.hungryworms.util;

import android.view.KeyEvent;

import sk.minotra.hungryworms.MainCanvas;

/**
 * Keeps the keys held down and maps key codes (Android KeyEvent codes) to the game actions:
 * 1 up, 2 down, 3 left, 4 right, 5 select/fire. The left soft key is BACK, the right one MENU.
 */
public class Keys
{
	public static MainCanvas canvas;

	/**
	 * Row a lists the key codes that generate action a. Row 0 is unused.
	 */
	private static final int[][] ACTION_KEYS = {
		{},
		{ KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2 },
		{ KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_8 },
		{ KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_4 },
		{ KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_6 },
		{ KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_ENTER }
	};

	/**
	 * Indexed by key code; codes outside the array are never recorded.
	 */
	private static final boolean[] pressedKeys = new boolean[512];

	public static void keyPressed(int keyCode)
	{
		// Codes below 0 or from 512 up are ignored, so a stray code cannot index outside the
		// table, and such a code never reads as held.
		if (keyCode >= 0 && keyCode < pressedKeys.length)
			pressedKeys[keyCode] = true;
	}

	public static void keyReleased(int keyCode)
	{
		if (keyCode >= 0 && keyCode < pressedKeys.length)
			pressedKeys[keyCode] = false;
	}

	public static boolean isKeyPressed(int keyCode)
	{
		return keyCode >= 0 && keyCode < pressedKeys.length && pressedKeys[keyCode];
	}

	/**
	 * True while any key that generates the action is held.
	 */
	public static boolean isActionPressed(int action)
	{
		if (action < 1 || action >= ACTION_KEYS.length)
			return false;
		for (int i = 0; i < ACTION_KEYS[action].length; i++)
		{
			if (isKeyPressed(ACTION_KEYS[action][i]))
				return true;
		}
		return false;
	}

	/**
	 * Matches one event's code against the action's list without using the held table, so it
	 * answers even when keyPressed was never called for that code. For example, KEYCODE_8 gives
	 * true for action 2 only.
	 */
	public static boolean isActionGeneratedByKey(int action, int keyCode)
	{
		if (action < 1 || action >= ACTION_KEYS.length)
			return false;
		for (int i = 0; i < ACTION_KEYS[action].length; i++)
		{
			if (ACTION_KEYS[action][i] == keyCode)
				return true;
		}
		return false;
	}

	/**
	 * Left soft key: back, or "no".
	 */
	public static boolean isFKLeft(int keyCode)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Right soft key: select, or the game menu.
	 */
	public static boolean isFKRight(int keyCode)
	{
		return keyCode == KeyEvent.KEYCODE_MENU;
	}

	/**
	 * After this call, isKeyPressed and isActionPressed report false for every code until the next
	 * keyPressed.
	 */
	public static void resetAllPressedKeysAndActions()
	{
		for (int i = 0; i < pressedKeys.length; i++)
			pressedKeys[i] = false;
	}
}
