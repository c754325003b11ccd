/*
 * Returns decimal strings for ints, reusing strings built once in the static block for 0 to 1023.
 */
package org.evmevan.util.collection;

/**
 * eviter le GC
 */
public class IntToString {
	private static final int MAX = 1024;

	public static final String[] positif = new String[MAX];
	public static final String[] negatif = new String[MAX];

	static {
		for (int i = 0; i < MAX; i++) {
			positif[i] = Integer.toString(i);
			negatif[i] = Integer.toString(-i);
		}
	}

	public final static String get(int i) {
		if (i >= 0) {
			// get(7) returns the shared positif[7], while values of 1024 or more are converted
			// anew.
			if (i >= MAX) {
				return Integer.toString(i);
			} else {
				return positif[i];
			}
		} else {
			if (i <= MAX) {
				return Integer.toString(i);
			} else {
				return negatif[-1];
			}
		}
	}

	private IntToString() {
	}
}
