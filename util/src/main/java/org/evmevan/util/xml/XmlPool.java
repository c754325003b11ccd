/*
 * Recycles SAX readers through a static stack of at most ten: getNew pops the most recently freed
 * reader or builds a new Xerces SAXParser, and free drops the reader once ten are stored.
 */
package org.evmevan.util.xml;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.XMLReader;

public class XmlPool
{
	private final static int MAX = 10;
	private static int nbReader = 0;
	private final static XMLReader[] stack = new XMLReader[MAX];

	public static synchronized XMLReader getNew()
	{
		if (nbReader == 0) { return new SAXParser(); }
		return pop();
	}
	
	public static synchronized void free(XMLReader reader)
	{
		if (nbReader < MAX) { push(reader); }
	}

	private static XMLReader pop()
	{
		nbReader--;
		return stack[nbReader];
	}

	private static void push(XMLReader reader)
	{
		stack[nbReader] = reader;
		nbReader++;
	}
}
