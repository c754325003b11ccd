package org.evmevan.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Classe de base pour extraire un extrait d'arbre sax a partir d'un flux.
 */
public abstract class AbstractExtraitSaxHandler implements ContentHandler {

	/** buffer xml contenant le resultat de l'extration*/
	private StringBuffer fBuffer = new StringBuffer();

	/** offset pour savoir si le dernier element ouvrant est immediatement 
	    suivi d'un element fermant pour pouvoir coder le <ArbreSix/> ainsi 
	    que si le dernier element a une donnee texte*/
	long fOffsetLastElementInDonnee = 0;

	//------ implementation de ContentHandler

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] pChar, int pStart, int pLength) throws SAXException {
		// Text is escaped through EncodingXml, like attribute values, so the extract stays XML.
		EncodingXml.hWriteTextValue(fBuffer, pChar, pStart, pLength);
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String pPrefix, String pUri) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String pPrefix) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {

		//debut d'element
		fBuffer.append('<');
		fBuffer.append(pQName);
		for (int i = 0; i < pAttributes.getLength(); i++) {
			fBuffer.append(' ');
			//l'attribut
			fBuffer.append(pAttributes.getQName(i));
			//la valeur
			fBuffer.append("=\"");
			// Escaping keeps a quote or < inside a value from breaking the tag.
			EncodingXml.hWriteAttributValue(fBuffer, pAttributes.getValue(i));
			fBuffer.append('"');
		}
		//fin de balise ouvrante
		fBuffer.append('>');
		//memorisation de l'offset de notre premier element
		fOffsetLastElementInDonnee = fBuffer.length();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String pNameSpaceUri, String pLocalName, String pQName) throws SAXException {
		/* on regarde si on a un element vide */
		if (fOffsetLastElementInDonnee == fBuffer.length()) {
			/* on supprime la fermeture de balise : on source la valeur si il y a veritablement de la donnee */
			if (fBuffer.length() > 0) {
				// Nothing was written since the start tag, so its final '>' becomes "/>", e.g.
				// "<a>" becomes "<a/>". The length check avoids setCharAt(-1) on an empty buffer.
				fBuffer.setCharAt(fBuffer.length() - 1, '/');
				fBuffer.append('>');
			}
		} else {
			/* cas le plus classique */
			fBuffer.append("</");
			// The closing tag uses the qualified name, matching the way startElement wrote the
			// opening one.
			fBuffer.append(pQName);
			fBuffer.append('>');
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] pChar, int pStart, int pLength) throws SAXException {

	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String pTarget, String pData) throws SAXException {

	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String pName) throws SAXException {

	}

	/**
	 * Retourne le contenu de l'extrait sax en format texte.
	 * Le contenu n'a aucune indentation.
	 * @return String avec contenu 
	 */
	public String getLastValue() {
		// Returns a copy; the buffer keeps growing across elements until resetBuffer.
		String vResult = new String(fBuffer);
		return vResult;
	}

	public void resetBuffer() {
		fBuffer.delete(0, fBuffer.length());
		// The offset is reset together with the buffer so a value from the previous extract cannot
		// match the new length.
		fOffsetLastElementInDonnee = 0;
	}
}
