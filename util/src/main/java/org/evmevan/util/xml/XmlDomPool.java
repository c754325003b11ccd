/*
 * Keeps up to ten Xerces DOM parsers in a static stack for reuse; getNew pops one or builds a new
 * one, and free pushes one back unless full.
 */
package org.evmevan.util.xml;

import org.apache.xerces.parsers.DOMParser;

public class XmlDomPool
{
	private final static int MAX = 10;
	private static int nbParser = 0;
	private final static DOMParser[] stack = new DOMParser[MAX];

	public static synchronized DOMParser getNew()
	{
		if (nbParser == 0) { return new DOMParser(); }
		return pop();
	}
	
	public static synchronized void free(DOMParser parser)
	{
		if (nbParser < MAX) { push(parser); }
	}

	private static DOMParser pop()
	{
		nbParser--;
		return stack[nbParser];
	}

	private static void push(DOMParser parser)
	{
		stack[nbParser] = parser;
		nbParser++;
	}
}
