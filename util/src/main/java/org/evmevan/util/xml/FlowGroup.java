/*
 * Maps an element name to the SimpleXMLFlowHandler subclass that parses it, keyed by the handler's
 * getTagRoot value; a later add for the same name replaces the earlier class.
 */
package org.evmevan.util.xml;

import java.util.HashMap;

public class FlowGroup {

	private final HashMap hashMap = new HashMap();

	public void add(SimpleXMLFlowHandler loader) {
		addCorrespondance(loader.getTagRoot(), loader.getTagRoot(), loader.getClass());
	}

	private void addCorrespondance(String qName, String localName, Class classCorrespondance) {

		try {
			if ( localName == null )
				throw new IllegalArgumentException("localName can not be null");

			hashMap.put(qName, classCorrespondance);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Returns null for a name that was never added.
	 */
	public Class get(String qName) {

		try {
			Class classe = (Class) hashMap.get(qName);
			return classe;

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return null;
	}
}
