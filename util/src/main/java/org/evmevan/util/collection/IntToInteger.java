/*
 * Returns Integer objects for ints, reusing instances built once in the static block for 0 to
 * 1023.
 */
package org.evmevan.util.collection;

/**
 * eviter le GC
 */
public class IntToInteger {
	private static final int MAX = 1024;

	public static final Integer[] positif = new Integer[MAX];
	public static final Integer[] negatif = new Integer[MAX];

	static {
		for (int i = 0; i < MAX; i++) {
			positif[i] = new Integer(i);
			negatif[i] = new Integer(-i);
		}
	}

	public final static Integer get(int i) {
		if (i >= 0) {
			// get(5) returns positif[5] on every call, while 1024 or more gets a new Integer.
			if (i >= MAX) {
				return new Integer(i);
			} else {
				return positif[i];
			}
		} else {
			if (i <= MAX) {
				return new Integer(i);
			} else {
				return negatif[-1];
			}
		}
	}

	private IntToInteger() {
	}
}
