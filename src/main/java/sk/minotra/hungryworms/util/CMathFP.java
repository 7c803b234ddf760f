/*
 * Converts ints to and from 16.16 fixed point and divides two such values, so a ratio keeps its
 * fraction until a later shift turns it back into whole pixels.
 */
package sk.minotra.hungryworms.util;

/**
 * Fixed point numbers with 16 fraction bits (16.16, 1.0 = 65536) in an int, enough for the
 * ratio of two screen widths and coordinates up to 32767.
 */
public class CMathFP {
	private static final int FRACTION_BITS = 16;

	public static final int toFP(int _value)
	{
		return _value << FRACTION_BITS;
	}

	/**
	 * The integer part, rounded toward negative infinity.
	 */
	public static final int toInt(int _fp)
	{
		return _fp >> FRACTION_BITS;
	}

	public static final int div(int _fpDividend, int _fpDivisor)
	{
		// Widening to long before the shift keeps the shifted dividend from overflowing. For
		// example, div(toFP(3), toFP(2)) is (3 << 32) / (2 << 16) = 98304, which is 1.5. A zero
		// divisor throws ArithmeticException.
		return (int)( ((long)_fpDividend << FRACTION_BITS) / _fpDivisor );
	}
}
