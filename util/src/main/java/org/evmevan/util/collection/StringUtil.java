package org.evmevan.util.collection;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Outils de manipulation des chaines
 */
public class StringUtil {
	/**
	 * segmenter une chaine selon un sparateur
	 * 
	 * @param String
	 *            s
	 * @param String
	 *            separator
	 * @return String[] narray
	 */
	public static final String[] toArray(String s, String separator) {

		// Every character of separator splits, and empty tokens are dropped. One trailing \r is
		// removed, e.g. ("a\r\nb", "\n") gives {"a", "b"}.
		ArrayList liste = new ArrayList();
		StringTokenizer tokenize = new StringTokenizer(s, separator);
		while (tokenize.hasMoreTokens()) {
			String nextToken = tokenize.nextToken();
			liste.add((nextToken.endsWith("\r") ? (nextToken.length() <= 1 ? "" : nextToken.substring(0, nextToken.length() - 1)) : nextToken));
		}
		return (String[]) liste.toArray(new String[liste.size()]);
	}
}
