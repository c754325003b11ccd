package org.evmevan.util.xml;

/**
 * En determinant ce type d'element on indique au parser la comportement classique 
 * d'une fin d'element, cela dans une valeur suffisament generique.
 * (classique en vue de la creation d'objet).
 * 
 *
 */
public abstract class AbstractFlowWithObjectContentHandler extends SimpleXMLFlowHandler {

	/**
	 * Renseigne l'objet a traiter.
	 */
	public abstract void setObject(Object pObject);

	/**
	 * Ne dispose pas d'objet a retourner
	 */
	public final Object getResult() {
		// These are final, so subclasses never report a result or result class; input arrives only
		// through setObject.
		return null;
	}

	public final Class getResultClass() {
		return null;
	}

	/**
	 * Pas de retour d'objet
	 */
	public final String getResultClassName() {
		return null;
	}
}
