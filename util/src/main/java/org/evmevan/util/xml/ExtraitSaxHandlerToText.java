package org.evmevan.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

/**
 * Extraction d'extrait xml au format texte du flux sax d'entree.
 * Sous-classer cette classe pour effectuer sur les extraits de traitement specifique.
 * 
 *
 */
public class ExtraitSaxHandlerToText implements ContentHandler, LexicalHandler {

	/** double parents*/
	protected ContentHandler fParent = null;
	/**
	 * The handlers replaced in hSetXmlReader, put back on the reader when the extract ends.
	 */
	protected LexicalHandler fLexParent = null;
	/** lecteur sax*/
	protected XMLReader fXMLReader = null;
	/**StringBuffer stockant l'extrait */
	protected StringBuffer fStringBuffer = null;
	/** profondeur d'extraction */
	protected int fDepthTag = 0;
	/**offset pour memoriser si on a une donnee dans le dernier tag*/
	protected int fOffsetLastElementInDonnee = 0;
	/** liste des prefixMapping intercepte */
	protected List fPrefixMappingList = null;

	/**
	 * fStringBuffer must be set through hSetStringBuffer before events arrive. Text is appended
	 * without escaping.
	 */
	public final void characters(char[] pChar, int pStart, int pLength) throws SAXException {
		fStringBuffer.append(pChar, pStart, pLength);
	}

	public void comment(char[] ch, int start, int length) throws SAXException {}

	public void endCDATA() throws SAXException {}

	public void endDocument() throws SAXException {}

	public void endDTD() throws SAXException {}

	/**
	 * A la fermeture de l'element racine de l'extrait, on rend la main au content handler parent
	 * memorise a l'initialisation.
	 */
	public void endElement(String pNamespaceURI, String pLocalName, String pQName) throws SAXException {
		try {
			// fDepthTag counts elements opened inside the extract. At 0 this is the end tag of the
			// element that was open when this handler took over, so control returns to the parent.
			if (fDepthTag == 0) {
				if (fParent != null) {
					// The content handler is restored first and the end event is then forwarded,
					// so the parent sees the close of the element it started.
					fXMLReader.setContentHandler(fParent);
					try {
						// Readers without lexical-handler support throw here. The exception is
						// ignored, and only content events are switched back.
						fXMLReader.setProperty("http://xml.org/sax/properties/lexical-handler", fLexParent);
					} catch (Exception e) {}
					fParent.endElement(pNamespaceURI, pLocalName, pQName);
					return;
				}
			} else {
				/* on regarde si on a un element vide */
				if (fOffsetLastElementInDonnee == fStringBuffer.length()) {
					/* on supprime la fermeture de balise : on source la valeur si il y a veritablement de la donnee */
					if (fStringBuffer.length() > 0) {
						// Nothing was written since the start tag, so "<a>" becomes "<a/>".
						fStringBuffer.setCharAt(fStringBuffer.length() - 1, '/');
						fStringBuffer.append('>');
					}
				} else {
					/* cas le plus classique */
					fStringBuffer.append("</");
					fStringBuffer.append(pQName);
					fStringBuffer.append('>');
				}
				fDepthTag--;
			}
		} catch (SAXException e) {
			// The parent's own error goes on to the parser.
			throw e;
		} catch (Exception e) {}
	}

	public void endEntity(String name) throws SAXException {}

	/**
	 * Nothing to do: the mapping was already written as an xmlns attribute on its element.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/////////////////////////////////////////////////////////////////////////
	// getter && setter
	/////////////////////////////////////////////////////////////////////////

	/**
	 * @return StringBuffer renseignee par le handler.
	 */
	public final StringBuffer hGetStringBuffer() {
		return fStringBuffer;
	}

	public final XMLReader hGetXMLReader() {
		return fXMLReader;
	}

	public void hSetStringBuffer(StringBuffer pBuffer) {
		fStringBuffer = pBuffer;
	}

	/**
	 * Renseigner le flux sax d'entree
	 */
	public final void hSetXmlReader(XMLReader pReader) {
		fXMLReader = pReader;
		// The current handler is saved before being replaced, so endElement can hand control back.
		fParent = pReader.getContentHandler();
		fXMLReader.setContentHandler(this);
		try {
			// If the reader does not support this property, both calls throw and are ignored.
			// Comments and CDATA bounds then stay with the previous lexical handler.
			fLexParent = (LexicalHandler) pReader.getProperty("http://xml.org/sax/properties/lexical-handler");
			pReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
		} catch (Exception e) {}
	}
	/////////////////////////////////////////////////////////////////////////
	// implementation du content handler
	/////////////////////////////////////////////////////////////////////////

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startCDATA() throws SAXException {

	}

	public void startDocument() throws SAXException {

	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
	}

	/**
	 * gestion de l'extraction
	 */
	public final void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		try {
			//debut d'element
			fStringBuffer.append('<');
			fStringBuffer.append(pQName);
			// prefixMapping si besoin
			if (fPrefixMappingList != null && fPrefixMappingList.size() > 0) {
				String[] vPrefix = null;
				for (int i = 0; i < fPrefixMappingList.size(); i++) {
					vPrefix = (String[]) fPrefixMappingList.get(i);
					// A default namespace has an empty prefix and is written as a plain xmlns.
					fStringBuffer.append(vPrefix[0].length() > 0 ? " xmlns:" : " xmlns");
					fStringBuffer.append(vPrefix[0]);
					fStringBuffer.append("=\"");
					fStringBuffer.append(vPrefix[1]);
					fStringBuffer.append('"');
				}
				fPrefixMappingList.clear();
			}

			//les attribts
			for (int i = 0; i < pAttributes.getLength(); i++) {
				fStringBuffer.append(' ');
				//l'attribut
				fStringBuffer.append(pAttributes.getQName(i));
				//la valeur
				fStringBuffer.append("=\"");
				EncodingXml.hWriteAttributValue(fStringBuffer, pAttributes.getValue(i));
				fStringBuffer.append('"');
			}
			//fin de balise ouvrante
			fStringBuffer.append('>');
			//memorisation de l'offset de notre premier element
			fOffsetLastElementInDonnee = fStringBuffer.length();
			//increment de la profondeur
			fDepthTag++;

		} catch (Exception e) {}
	}

	public void startEntity(String name) throws SAXException {
	}

	/**
	 * on memorise les prefixMapping pour les ecrire sur le prochain element ouvrant
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		if (fPrefixMappingList == null) {
			fPrefixMappingList = new ArrayList();
		}
		// Stored as {prefix, uri} pairs, read back as vPrefix[0] and vPrefix[1] in startElement.
		fPrefixMappingList.add(new String[] { prefix, uri });
	}

}
