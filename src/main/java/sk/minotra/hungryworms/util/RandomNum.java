/*
 * Wraps one shared Random and draws from it in unsigned and signed ranges.
 */
package sk.minotra.hungryworms.util;

import java.util.Random;

public class RandomNum {
	private static final Random random = new Random();

	/**
	 * A number from 0 to _range - 1; _range must be above 0.
	 */
	public static final int getRandomUInt(int _range)
	{
		return random.nextInt(_range);
	}

	/**
	 * A signed number whose size stays below that of _range: -99 to 99 for 100 as for -100.
	 */
	public static final int getRandomInt(int _range)
	{
		// Java's remainder keeps the sign of nextInt(), so the result is negative about half the
		// time. A _range of 0 throws ArithmeticException.
		return random.nextInt() % _range;
	}
}
