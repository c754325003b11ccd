package org.evmevan.util.xml;

import org.xml.sax.SAXException;

/**
 * Cette classe represente la base des transformations de nodes d'un flux,
 * que ne traite aucun fragment en fin de traitement.
 * (cas par exemple d'une node contextuelle, non garante fonctionnellement parlant
 * d'avoir un objet en fin de traitement).
 * 
 *
 */
public abstract class AbstractFlowEndNodeContentHandler extends SimpleXMLFlowHandler {

	/**
	 * Non supporte : aucun objet n'est remonte par ce type d'element.
	 */
	public void endFromBackward(String pURI, String pLocalName, String pQName, Object pFromAttributes, Class pFromAttributesClass) throws SAXException {
		// These nodes pass no object up to their parent, so the object-carrying variant refuses.
		// Use the three-argument overload as the hook.
		throw new UnsupportedOperationException();
	}

	/**
	 * Utiliser ce hook vers l'element client, pour recuperer les bouts d'objet que l'on recupere de nos fils.
	 */
	public void endFromBackward(String pURI, String pLocalName, String pQName) throws SAXException {
	}

}
