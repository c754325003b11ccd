/*
 * Hands out Xerces SAX readers from a static pool of at most MAX instances. getNew pops the most
 * recently freed parser or builds a new one, setHandler installs a handler as both content and
 * lexical handler, and close pushes the parser back; when the pool already holds MAX parsers, a
 * closed one is not kept. Each new reader has external general and parameter entities and external
 * DTD loading turned off.
 */
package org.evmevan.util.xml;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SaxParser {
	
	private final static int MAX = 10;
	private static int nbReader = 0;
	private final static SaxParser[] stack = new SaxParser[MAX];
	
	private final  XMLReader parser = createParser();
	private boolean isClosed = true;
	
	public synchronized boolean isClosed () {
		return isClosed;
	}

	private static XMLReader createParser () {
		XMLReader reader = new SAXParser();
		try {
		  reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception exception ) {
		  exception.printStackTrace();
		}
		return reader;
	}

	public void   setHandler ( SimpleXMLHandler  handler ){
		parser.setContentHandler(handler);
		try {
		  parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		} catch (Exception exception ) {
		  exception.printStackTrace();
		}
	}
	
	public void   setHandler ( SimpleXMLFlowHandler  handler ){
		
		// The flow handler needs the reader itself so it can swap in child handlers during
		// parsing.
		handler.setParser(parser);
		
		parser.setContentHandler(handler);
		
		try {
		  parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		} catch (Exception exception ) {
		  exception.printStackTrace();
		}
	}

	public void   parse  ( InputSource source )
	throws Exception {
		parser.parse(source);
	}

	/**
	 * Synchronized like free, so the shared stack and nbReader change together.
	 */
	public static synchronized SaxParser  getNew () {
		SaxParser vResult = null;
		if ( nbReader == 0 ) {
			vResult = new SaxParser();
		} else {
			vResult = pop();
	    }
		vResult.isClosed = false;
		return vResult;
	}
	
	public void close () {
		// A parser closed twice is pooled once.
		if ( ! isClosed() )
		 free(this);
	}

	// returns the parser to the pool, unless the pool is full
	private static synchronized void free ( SaxParser reader ) {
		reader.isClosed = true;
		if ( nbReader < MAX )
		 push(reader);
	}

	private static SaxParser pop () {
		nbReader--;
		return stack[nbReader];
	}

	private static void push ( SaxParser reader ) {		
		stack[nbReader] = reader;
		nbReader++;
	}

}
