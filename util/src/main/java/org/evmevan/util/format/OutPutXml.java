package org.evmevan.util.format;

public class OutPutXml extends OutPut {

	//empecher l'instanciation de maniere externe
	private OutPutXml() {
	}

	/**
	 * The only instance, since the constructor is private, so compare by identity.
	 */
	public final static OutPutXml reference = new OutPutXml();
}
