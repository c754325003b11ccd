/*
 * Collapses XML whitespace in text: leading and trailing spaces, tabs, carriage returns and
 * newlines are dropped, and each inner run of them becomes one space.
 */
package org.evmevan.util.xml;

public final class XmlUtil
{
	private static final int START = 0;
	private static final int MIDDLE = 1;
	private static final int IGNORE_SPACE = 2;
	
	public static String ignoreWhiteSpaces(String input)
	{
		return new String(ignoreWhiteSpaces(input.toCharArray()));
	}

	public static char[] ignoreWhiteSpaces(char[] input)
	{
		return ignoreWhiteSpaces(input, 0, input.length);
	}
	
	/**
	 * A three-state machine: START skips leading whitespace, MIDDLE copies characters, and
	 * IGNORE_SPACE swallows a run, writing one space only when a non-whitespace character follows,
	 * so trailing runs vanish. Example: " a \t b " gives "a b".
	 */
	public static char[] ignoreWhiteSpaces(char[] input, int start, int length)
	{
		// The output never outgrows the input, since each space written replaces at least one
		// whitespace character that came before a kept one.
		char[] output = new char[length];
		int size = 0;
		int state = START;

		int max = start + length;
		for (int i = start; i < max; i++)
		{
			char currentChar = input[i];

			switch (state)
			{
				case START :
					switch (currentChar)
					{
						case '\n':
						case '\t':
						case '\r':
						case ' ':
							continue;
						default:
							state = MIDDLE;
							output[size++] = currentChar;
							break;
					}
					break;
				case MIDDLE :
					switch (currentChar)
					{
						case '\n':
						case '\t':
						case '\r':
						case ' ':
							state = IGNORE_SPACE;
							break;
						default:
							output[size++] = currentChar;
							break;
					}
					break;
				case IGNORE_SPACE :
					switch (currentChar)
					{
						case '\n': case '\t': case '\r': case ' ':
							break;
						default:
							state = MIDDLE;
							output[size++] = ' ';
							output[size++] = currentChar;
							break;
					}
			}
		}
		
		char[] realOutput = new char[size];
		
		System.arraycopy(output, 0, realOutput, 0, size);
		
		return realOutput;
	}
}
