/*
 * Collects the text of the element being parsed into a reusable buffer, with the same rules as
 * SimpleXMLFlowHandler but without handing elements to other handlers. Subclasses override
 * extendStartElement and extendEndElement; at each end tag outside written markup the end hook
 * runs and then the buffer is cleared. With automatic reset on, the buffer is cleared at every
 * start tag and holds only text. With it off, elements are written back as markup, attribute
 * values escaped by EncodingXml, until the outermost written tag closes. Whitespace can be
 * collapsed to single spaces outside CDATA.
 */
package org.evmevan.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

public class SimpleXMLHandler implements ContentHandler, LexicalHandler, ErrorHandler {

	public void setAutoValueReset ( boolean autoResetValue ) {
		this.autoResetValue = autoResetValue;
	}

	public void setIgnoreWhitespace ( boolean ignoreWhitespace ) {
		this.ignoreWhitespace = ignoreWhitespace;
	}

	public final void startElement ( String   namespaceURI,
									String   localName,
									String   qName,
									Attributes   atts )
	throws SAXException {
		if ( writeLastStartTag ) {
			writeStartElement(namespaceURI, localName, qName, atts);
		} else {
			extendStartElement(namespaceURI, localName, qName, atts);
			
			if ( autoResetValue ) {
				resetValue();
			}
		}
		
		state = START;
	}

	/**
	 * By default the element is written as markup, which does nothing while automatic reset is on.
	 */
	public void extendStartElement ( String   namespaceURI,
									String   localName,
									String   qName,
									Attributes   atts )
	throws SAXException {
		writeStartElement(namespaceURI, localName, qName, atts);
	}

	public final void endElement ( String   pNamespaceURI,
								  String   pLocalName,
								  String   pQName )
	throws SAXException {
		if ( ! writeLastStartTag ) {
			
			// The hook runs before resetValue, so a subclass reading getValue there still sees the
			// element's text.
			extendEndElement(pNamespaceURI, pLocalName, pQName);
	
		    resetValue();
			
			state = IGNORE_SPACE;
		} else {
			state = START;
			writeEndElement(pNamespaceURI, pLocalName, pQName);
		}
	}

	public void extendEndElement ( String   pNamespaceURI, 
								  String   pLocalName, 
								  String   pQName )
	throws SAXException {
	}

	private char[] tmpBuffer = new char[4048];

	/**
	 * Returns the shared scratch array, replacing it with one of twice the requested length when
	 * it is too small; 5000 characters against 4048 gives a new 10000-element array. Old contents
	 * are not cleared.
	 */
	private char[] newCharArray(int length) {
		if ( length > tmpBuffer.length) {
			tmpBuffer = new char[length * 2];
		}
		return tmpBuffer;
	}

	// collapses runs of whitespace into a single space, dropping leading whitespace
	public void characters ( char[] ch, int start, int length ) 
	throws SAXException {
		
		if ( ignoreWhitespace 
		    && ! inCdata ) {

			// length + 1 covers the one extra pending space a call can emit when it starts in
			// IGNORE_SPACE; for example " x" after an end tag yields " x", while "a  b" yields "a
			// b".
			final char[] output = new char[length + 1];
			int size    = 0;

			final int max = start + length;

			for ( int i = start; i < max; i++ ) {
				
				char currentChar = ch[i];
				
				// state persists across calls, so a text run the parser splits is collapsed as
				// one.
				switch ( state ) {
					case(START):
					switch(currentChar) {
						case(' '):
						case('\r'):
						case('\t'):
						case('\n'):
							break;
						default:
						    state = MIDDLE;
							output[ size++ ] = currentChar;
							break;
					}
					break;
					case(MIDDLE):
					switch(currentChar) {
					    case(' '):
					    case('\r'):
					    case('\t'):
					    case('\n'):
					        state = IGNORE_SPACE;
					        break;
					    default:
					        output[ size++ ] = currentChar;
							break;
					}
					break;
					case(IGNORE_SPACE):
					switch(currentChar) {
					    case(' '):
					    case('\r'):
					    case('\t'):
					    case('\n'):
					        break;
					    default:
					        state = MIDDLE;
					        output[ size++ ] = ' ';
							output[ size++ ] = currentChar;
							break;
					}
				}
			}

			buffer.append(output, 0, size);

		} else {
			buffer.append(ch, start, length);
		}

	}

	public void ignorableWhitespace ( char[] ch, int start, int length ) 
	throws SAXException {
		buffer.append(ch, start, length);
	}

	public void comment ( char ch[], int start, int length ) 
	throws SAXException {
		// Outside written markup a comment only counts as a word break.
		if ( writeLastStartTag ) {
		   buffer.append(ch, start, length);
		   state = START;
		} else {
		   state = IGNORE_SPACE;
		}
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
	}

	public void endDTD() throws SAXException {
	}

	public void startEntity(String name) throws SAXException {
	}

	public void endEntity(String name) throws SAXException {
	}

	public void startCDATA() throws SAXException {

        // inCdata, set below, stops characters from collapsing whitespace inside the section.
        if ( writeLastStartTag ) {
        	buffer.append("<![CDATA[");
        }
		
		state = START;
		inCdata = true;
	}

	public void endCDATA() throws SAXException {

		if ( writeLastStartTag ) {

			buffer.append("]]>");
			state = START;

		} else {

			state = IGNORE_SPACE;
		}

		inCdata = false;

	}
	
	public void error(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("ERROR:").append(exception.getMessage()).toString());
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("FATAL ERROR:").append(exception.getMessage()).toString());
	}

	public void warning(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("WARNING:").append(exception.getMessage()).toString());
	}

	protected String getValue() {
		
		if ( buffer == null ) {
			return null;
		}
		
		// Returns a copy, so later appends or resets do not change it.
		return new String(buffer);
	}

	/**
	 * Also leaves markup-writing mode, so the next start tag goes through extendStartElement.
	 */
	protected void resetValue() {
		buffer.setLength(0);
		offsetLastElementInData = 0L;
		writeLastStartTag = false;
		writeTagStack = 0;
	}

	private void writeStartElement ( String   namespaceURI,
								     String   localName,
								     String   qName,
							     	 Attributes   atts )
	throws SAXException {


		// With automatic reset on, start and end tags are never written into the buffer.
		if ( autoResetValue ) {
			return;
		}

		buffer.append('<');
		buffer.append(qName);

		for ( int i=0; i<atts.getLength(); i++) {
			buffer.append(' ');
			buffer.append(atts.getQName(i));
			buffer.append("=\"");
			EncodingXml.hWriteAttributValue(buffer, atts.getValue(i));
			buffer.append('"');
		}
		buffer.append('>');

		// Length just after '>', compared at the end tag to detect empty content.
		offsetLastElementInData = buffer.length();
		writeLastStartTag = true;
		writeTagStack++;
	}

	private void writeEndElement ( String   namespaceURI, 
		   						  String   localName, 
		   						  String   qName )
	throws SAXException {

		if ( autoResetValue || ! writeLastStartTag ) {
			return;
		}

		writeTagStack--;

		// Closing the outermost written tag hands later tags back to the hooks.
		if ( writeTagStack <= 0 ) {
			writeLastStartTag = false;
		}

		// Example: <item a="1"> with no content becomes <item a="1"/>.
		if ( offsetLastElementInData == buffer.length() ) {
			if ( buffer.length() > 0 ) {
				buffer.setCharAt(buffer.length()-1, '/');
				buffer.append('>');
			}
		} else {
			buffer.append("</");
			buffer.append(qName);
			buffer.append('>');
		}
	}


	private final StringBuffer	buffer							= new StringBuffer(1024);

	private long                offsetLastElementInData  		= 0;

	private boolean             autoResetValue             		= true;

	private boolean             ignoreWhitespace        		= false;

	/**
	 * True while at least one written start tag is open; startElement and endElement then skip the
	 * hooks.
	 */
	private boolean				writeLastStartTag				= false;

	private int					writeTagStack					= 0;

    private int     			state                  			= START;
    private static final int	START                  			= 0;
	private static final int    MIDDLE                 			= 1;
	private static final int    IGNORE_SPACE           			= 2;
	
	private boolean				inCdata							= false;
	
}
