/*
 * Serializes a SAX event stream back into XML text in a caller-supplied StringBuffer, for the
 * subtree of one element. hSetXmlReader takes over an XMLReader and remembers its current content
 * and lexical handlers. startElement, characters and the CDATA callbacks then append markup,
 * escaping text and attribute values through EncodingXml outside CDATA. Namespace declarations
 * reported by startPrefixMapping are queued and written as xmlns attributes on the next start tag.
 * fDepthTag counts open elements; an end tag at depth zero hands the reader back to the saved
 * handlers and passes that end event to the saved content handler.
 */
package org.evmevan.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

public class ExtraitSaxHandlerToXml implements ContentHandler, LexicalHandler {

	/**
	 * Content handler that was on the reader before this one; it is restored and given the closing
	 * end tag when the subtree ends.
	 */
	protected ContentHandler            fParent                         = null;

	protected LexicalHandler            fLexParent                      = null;

	protected XMLReader                 fXMLReader                      = null;

	/**
	 * Output target; hSetStringBuffer must be called before events reach this handler.
	 */
	protected StringBuffer				fStringBuffer					= null;

	/**
	 * Number of elements opened since this handler took over and not yet closed.
	 */
	protected int                       fDepthTag                       = 0;

	protected boolean                   fInCdata                        = false;
    
    /**
     * Buffer length right after the '>' of the most recent start tag; an equal length at the next
     * end tag means the element had no content.
     */
    protected int                       fOffsetLastElementInDonnee      = 0;
    
    /**
     * Pending [prefix, uri] pairs, created lazily and emptied by each start tag that writes them.
     */
    protected List                      fPrefixMappingList              = null;

	public final void characters(char[] pChar, int pStart, int pLength) throws SAXException {

		// Inside CDATA the text is copied raw so that it is not escaped between the markers.
		if ( fInCdata ) {
			fStringBuffer.append(pChar, pStart, pLength);
		} else {
			EncodingXml.hWriteTextValue(fStringBuffer, pChar, pStart, pLength);
		}

	}

	public void comment(char ch[], int start, int length) throws SAXException {
	}

    public void endCDATA() throws SAXException {

    	fStringBuffer.append("]]>");
        fInCdata = false;

    }

    public void endDocument() throws SAXException {
	}

    public void endDTD() throws SAXException {
	}

    public void endElement(String pNamespaceURI, String pLocalName, String pQName) throws SAXException {
    	
		try {
	
			// A depth of zero means the end belongs to an element opened before this handler was
			// installed, so the captured subtree is complete.
			if ( fDepthTag == 0 ) {
	
				// closing the extracted root: hand control back to the previous handlers
				if ( fParent != null ) {
					fXMLReader.setContentHandler(fParent);
					// The reader may not support the lexical-handler property, so a failure here
					// is ignored and only the content handler is restored.
					try {
						fXMLReader.setProperty("http://xml.org/sax/properties/lexical-handler", fLexParent);
					} catch (Exception e) {
					}
					fParent.endElement(pNamespaceURI, pLocalName, pQName);
				}
	
			} else {
				
				// no content since the start tag: turn it into an empty-element tag
				if ( fOffsetLastElementInDonnee == fStringBuffer.length() ) {
					if ( fStringBuffer.length() > 0 ) {
						// Example: a buffer ending in <b x="1"> becomes <b x="1"/>, the final '>'
						// replaced by '/' and a new '>' appended.
						fStringBuffer.setCharAt(fStringBuffer.length() -1, '/');
						fStringBuffer.append('>');
					}
				} else {
					fStringBuffer.append("</");
					fStringBuffer.append(pQName);
					fStringBuffer.append('>');
				}
				
				
				fDepthTag--;
			}
		
		} catch (SAXException e) {
			// The parent's own error goes on to the parser.
			throw e;
		} catch (Exception e) {
		}
    }

    public void endEntity(String name) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

	public final StringBuffer hGetStringBuffer() {
		return fStringBuffer;
	}

	public final XMLReader hGetXMLReader() {
		return fXMLReader;
	}

	public void hSetStringBuffer(StringBuffer pBuffer) {
		fStringBuffer = pBuffer;
	}

	public final void hSetXmlReader(XMLReader pReader) {
		
		fXMLReader = pReader;
	
	
		// The current handler must be read before this object installs itself, otherwise fParent
		// would point back to this handler.
		fParent = pReader.getContentHandler();
	
		fXMLReader.setContentHandler(this);
	
		try {
			fLexParent = (LexicalHandler) pReader.getProperty("http://xml.org/sax/properties/lexical-handler");
			pReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
		} catch (Exception e) {
		}
	
	}

    public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
    }

    public void processingInstruction(java.lang.String target, java.lang.String data) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void skippedEntity(java.lang.String name) throws SAXException {
    }

    public void startCDATA() throws SAXException {

    	fStringBuffer.append("<![CDATA[");
        fInCdata = true;

    }

    public void startDocument() throws SAXException {
	}

    public void startDTD(java.lang.String name, java.lang.String publicId, java.lang.String systemId) throws SAXException {
    }

    public final void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		
    	try {
	    	fStringBuffer.append('<');
	    	fStringBuffer.append(pQName);
            if ( fPrefixMappingList != null && fPrefixMappingList.size() > 0 ) {
                String[] vPrefix = null;
                for ( int i=0; i<fPrefixMappingList.size(); i++ ) { 
                    vPrefix = (String[]) fPrefixMappingList.get(i);
                    // A default namespace has an empty prefix and is written as a plain xmlns.
                    fStringBuffer.append(vPrefix[0].length() > 0 ? " xmlns:" : " xmlns");
                    fStringBuffer.append(vPrefix[0]);
                    fStringBuffer.append("=\"");
                    fStringBuffer.append(vPrefix[1]);
                    fStringBuffer.append('"');
                }
                // Clearing keeps a declaration from being repeated on later elements.
                fPrefixMappingList.clear();
            }
	    	for ( int i=0; i<pAttributes.getLength(); i++) {
	    		fStringBuffer.append(' ');
	    		fStringBuffer.append(pAttributes.getQName(i));
				fStringBuffer.append("=\"");
				EncodingXml.hWriteAttributValue(fStringBuffer, pAttributes.getValue(i));
				fStringBuffer.append('"');
	    	}
	    	fStringBuffer.append('>');
			fOffsetLastElementInDonnee = fStringBuffer.length();
			fDepthTag++;
	    	
    	} catch (Exception e) {
    	}
    }

    public void startEntity(java.lang.String name) throws SAXException {
    }

    public void startPrefixMapping(java.lang.String prefix, java.lang.String uri) throws SAXException {
        if ( fPrefixMappingList == null ) {
            fPrefixMappingList = new ArrayList();
        }      
        fPrefixMappingList.add(new String[] {prefix, uri});
    }

}
