/*
 * A Random subclass whose every output comes from nextLong. nextLong advances a private seed with
 * three xor-shift steps (21, 35, 4). The inherited methods route through the overridden next, so
 * they share this sequence, which starts from the current time.
 */
package unnamed;

import java.util.Random;

public final class FastRandom extends Random {

	private long seed;

	/** Creates a new instance of <code>FastRandom</code>. */
	public FastRandom() {
		setSeed(System.currentTimeMillis());
	}

	protected final int next(int numberOfBits) {
		if (numberOfBits <= 0) {
			throw new IllegalArgumentException(
					"FastRandom.nextInt() numberOfBits must be positive");
		}
		long l = nextLong();
		// Keeps the low numberOfBits bits; for example, next(24) ranges from 0 to 16777215.
		l &= ((1l << numberOfBits) - 1);
		return (int) l;
	}

	public final int nextInt() {
		return (int) nextLong();
	}

	/** Advances the xorshift state and returns it. */
	public final long nextLong() {
		long a = seed;
		a = a ^ (a << 21);
		a = a ^ (a >>> 35);
		a = a ^ (a << 4);
		seed = a;
		return a;
	}

	/** Sets a new seed value for the generator. */
	public final void setSeed(long newSeed) {
		seed = newSeed;
	}

	/** Returns an int between 0 and max-1. */
	public final int nextInt(int max) {
		// The signed remainder lies strictly between -max and max, so its absolute value falls in
		// 0 to max-1; a max of 0 throws ArithmeticException.
		return Math.abs(nextInt() % max);
	}

	/** Returns a double value between 0 and 1. */
	public final double nextDouble() {
		// 26 bits shifted up by 27 plus 27 more bits form a 53-bit integer, and dividing by 2^53
		// gives a value in [0, 1).
		long l = (((long) next(26)) << 27) + next(27);
		return l / ((double) (1l << 53));
	}

	/** Returns a float value between 0 and 1. */
	public final float nextFloat() {
		return next(24) / ((float) (1 << 24));
	}
}
