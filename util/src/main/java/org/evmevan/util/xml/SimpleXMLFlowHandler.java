/*
 * Base for SAX handlers that each parse one element and chain together through a shared XMLReader.
 * On a start tag whose qualified name is registered in the static FlowGroup, a new handler
 * instance becomes the reader's content handler and gets the start event through startFromForward.
 * When that handler sees the end of its own root tag, it passes its result back through
 * endFromBackward and returns the reader to its parent. Between these hand-offs, text goes into a
 * private buffer, optionally with whitespace collapsed, and with automatic reset off, unregistered
 * elements are written there as markup.
 */
package org.evmevan.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

abstract class SimpleXMLFlowHandler implements ContentHandler, LexicalHandler, ErrorHandler {

	protected XMLReader		 fParser;

	public String getNameSpaceUri() {
		return NO_NAMESPACE;
	}

	abstract public String getTagRoot();

	/**
	 * Compares against getNameSpaceUri and getTagRoot; the default URI is empty, so elements
	 * without a namespace match without overriding it.
	 */
	public final boolean match ( String nameSpace, String tagName ) {
		if ( ( getNameSpaceUri().equals(nameSpace) ) 
		   && ( getTagRoot        ().equals(tagName)  ) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void setIgnoreWhitespace ( boolean ignoreWhitespace ) {
		this.ignoreWhitespace = ignoreWhitespace;
	}


	/**
	 * Subclasses override this, getResult and getResultClass to pass a value up; false sends a
	 * null result and class, so the parent gets the three-argument endFromBackward.
	 */
	public boolean haveAResult() {
		return false;
	}

	public Object getResult() {
		return null;
	}

	public Class getResultClass() {
		return null;
	}

	public SimpleXMLFlowHandler () {
	}

	public final FlowGroup getFlowGroup() {
		return fGroup;
	}

	public SimpleXMLFlowHandler getParent() {
		return fParent;
	}

	public void setParent(SimpleXMLFlowHandler contentHandler) {
		fParent = contentHandler;
	}

	public void setParser ( XMLReader parser ) {
		this.fParser = parser;
	}

	public abstract void startFromForward (	String uri, 
											String localName, 
											String name,
										   	Attributes atts) throws SAXException;

	public abstract void endFromBackward (
        String uri, 
        String localName, 
        String qName) throws SAXException ;

	public abstract void endFromBackward (	String uri, 
		    								String localName, 
		    								String name,
		    								Object object, 
		    								Class resultClass ) throws SAXException ;

	public void setAutoValueReset ( boolean autoResetValue ) {
		this.autoResetValue = autoResetValue;
	}

	/**
	 * While markup is being written, nested start tags are appended directly; otherwise the
	 * extension hook decides, and with automatic reset the buffer is then cleared so it collects
	 * only the new element's text.
	 */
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

	public void extendStartElement ( String   namespaceURI,
									String   localName,
									String   qName,
									Attributes   atts )
	throws SAXException {

		SimpleXMLFlowHandler contentHandler = getNewInstanceCorrespondance(namespaceURI, qName);

		if ( contentHandler != null ) {

			// The parent's collected text is discarded before the child takes over.
			resetValue();

			forward(contentHandler, namespaceURI, localName, qName, atts);

		} else {
			writeStartElement(namespaceURI, localName, qName, atts);
		}

	}

	public final void endElement ( String   pNamespaceURI,
								  String   pLocalName,
								  String   pQName )
	throws SAXException {
		// Outside written markup the end tag finishes the element: the hook runs first, then, if
		// the tag is this handler's own root, the result goes to the parent handler.
		if ( ! writeLastStartTag ) {
			
			extendEndElement(pNamespaceURI, pLocalName, pQName);
	
			if ( match(pNamespaceURI, pLocalName) ) {
	
				if ( haveAResult() ) {
					backward(this, pNamespaceURI, pLocalName, pQName, getResult(), getResultClass());
				} else {
					backward(this, pNamespaceURI, pLocalName, pQName, null, null);
				}
			}
					
			// Whitespace after an end tag is held back and becomes one space only if more text
			// follows.
			state = IGNORE_SPACE;
		} else {
			writeEndElement(pNamespaceURI, pLocalName, pQName);
			state = START;
		}
	}

	public void extendEndElement ( String   pNamespaceURI, 
								  String   pLocalName, 
								  String   pQName )
	throws SAXException {
	}

	// collapses runs of whitespace into a single space, dropping leading whitespace
	public void characters ( char[] ch, int start, int length ) 
	throws SAXException {
		
		if ( ignoreWhitespace && ! inCdata ) {

			// Collapsing yields at most one character beyond the input, since only a call that
			// begins in IGNORE_SPACE can emit a space with no whitespace before it. Example, from
			// START: "  a \t b " gives "a b", and the trailing space stays pending in IGNORE_SPACE
			// for the next call.
			final char[] output = new char[length + 1];
			int size    = 0;

			final int max = start + length;

			for ( int i = start; i < max; i++ ) {
				
				char currentChar = ch[i];
				
				// state carries over between calls, because the parser may split one text run into
				// several characters calls.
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

	/**
	 * A comment's characters go into the buffer only inside written markup; elsewhere the comment
	 * acts like whitespace between words.
	 */
	public void comment ( char ch[], int start, int length ) 
	throws SAXException {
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

	/**
	 * CDATA markers are written only inside markup; inCdata keeps characters from collapsing CDATA
	 * text.
	 */
	public void startCDATA() throws SAXException {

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
	
	/**
	 * The three ErrorHandler methods print the message and return without throwing.
	 */
	public void error(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("ERROR:").append(exception.getMessage()).toString());
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("FATAL ERROR:").append(exception.getMessage()).toString());
	}

	public void warning(SAXParseException exception) throws SAXException {
		System.out.println(new StringBuffer("WARNING:").append(exception.getMessage()).toString());
	}

	protected final void forward (
		SimpleXMLFlowHandler contentHandler, 
		String   uri, 
		String   localName, 
		String   name, 
		Attributes   atts ) 
	throws SAXException {

		// The reader is switched first so every later event of this element's subtree reaches the
		// child; the child then gets the start tag it missed through startFromForward.
		fParser.setContentHandler(contentHandler);

		contentHandler.setParent(this);

		contentHandler.setParser(fParser);

		contentHandler.startFromForward(uri, localName, name, atts);
	}

	protected final void backward (	
	   SimpleXMLFlowHandler contentHandler, 
	   String    uri, 
	   String    localName, 
	   String    qName, 
	   Object object, 
	   Class     resultClass ) 
	throws SAXException {

		// A handler without a parent keeps the reader, so events after its root end still reach
		// it.
		if ( fParent != null ) {

			if ( resultClass == null ) {
				fParent.endFromBackward(uri, localName, qName);
			} else {
				fParent.endFromBackward(uri, localName, qName, object, resultClass);
			}

			// The reader goes back to the parent only after the parent has received the result.
			fParser.setContentHandler(fParent);

		}
	}

	private SimpleXMLFlowHandler getNewInstanceCorrespondance(String nameSpaceName, String qName) {

		try {

			if ( fGroup == null ) {
				return null;
			}

			if ( qName == null ) {
				return null;
			}

			// newInstance needs a public no-argument constructor; for an unregistered name get
			// returns null, the exception from the call is caught and null comes back, so the
			// element falls through to writeStartElement.
			return (SimpleXMLFlowHandler) getFlowGroup().get(qName).newInstance();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return null;
	}

	protected final String getValue() {
		return buffer.toString();
	}

	/**
	 * Clears the text and leaves markup-writing mode, so the next start tag goes through
	 * extendStartElement again.
	 */
	protected final void resetValue() {
		buffer.delete(0, buffer.length() );
		buffer.setLength(0);
		fOffsetLastElementInDonnee = 0;
		writeLastStartTag = false;
		writeTagStack = 0;
	}

	private final void writeStartElement(
			String   namespaceURI, 
										String   localName,
										String   qName,
										Attributes   atts ) throws SAXException {
					  
						

		// With automatic reset on, no markup is written and the buffer only ever holds text.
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

		// Records the buffer length after '>' so writeEndElement can detect an empty element, and
		// counts this tag as open.
		fOffsetLastElementInDonnee = buffer.length();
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

		// When the outermost written tag closes, later start tags go back through
		// extendStartElement.
		if ( writeTagStack <= 0 ) {
			writeLastStartTag = false;
		}

		// Example: <br> with nothing after it becomes <br/>.
		if ( fOffsetLastElementInDonnee == buffer.length() ) {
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


	/**
	 * fGroup is static, so one registry serves every handler; it must be set before parsing for
	 * any forwarding to happen.
	 */
	protected static void setFlowGroup(FlowGroup group) {
		fGroup = group;		
	}
	
	private final StringBuffer	buffer							= new StringBuffer(1024);

	private long                fOffsetLastElementInDonnee  	= 0;

	private boolean             autoResetValue             		= true;

	private boolean             ignoreWhitespace        		= false;

	/**
	 * True while at least one written start tag is open; startElement and endElement then bypass
	 * the hooks.
	 */
	private boolean				writeLastStartTag				= false;

	private int					writeTagStack					= 0;

	
	private static final String NO_NAMESPACE 					= "";


	private static FlowGroup     fGroup                   		= null;

	private SimpleXMLFlowHandler fParent 							= null;

    /**
     * START drops whitespace, MIDDLE copies characters, IGNORE_SPACE holds one pending space.
     */
    private int     			state                  				= START;
    private static final int	START                  				= 0;
	private static final int    MIDDLE                 				= 1;
	private static final int    IGNORE_SPACE           				= 2;
	
	private boolean				inCdata									= false;
	
}
