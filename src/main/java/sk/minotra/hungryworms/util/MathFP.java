/*
 * Builds a 360-entry sine table once, when the class loads, and answers sine and cosine by lookup
 * after folding any int angle into a table index.
 */
package sk.minotra.hungryworms.util;

/**
 * Trigonometry in fixed point with 8 fraction bits (1.0 = 256), angles in whole degrees as the
 * screen sees them: 0 points right, 90 down, 270 up. PointerController multiplies by a length in
 * pixels and shifts right by 6, which gives four times that length along the angle.
 */
public class MathFP {
	private static final int ONE = 256;
	private static final int[] SIN_TABLE = new int[360];

	static
	{
		for(int i = 0; i < 360; i++)
		{
			// Rounds half up to the nearest 1/256. At 90 degrees the entry is exactly 256, so the
			// table spans -256 to 256.
			SIN_TABLE[i] = (int)Math.floor(Math.sin(Math.toRadians(i)) * ONE + 0.5);
		}
	}

	public static final int SIN(int _angle)
	{
		// Any angle, also below 0 or past 360, folds into 0..359.
		int a = _angle % 360;
		if(a < 0)
		{
			a += 360;
		}
		return SIN_TABLE[a];
	}

	public static final int COS(int _angle)
	{
		// Cosine is the sine a quarter turn further on: COS(0) reads SIN_TABLE[90], which is 256.
		return SIN(_angle + 90);
	}

	public static final int abs(int _value)
	{
		return _value < 0 ? -_value : _value;
	}
}
