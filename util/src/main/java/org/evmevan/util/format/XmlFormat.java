package org.evmevan.util.format;

import java.io.IOException;
import java.io.Writer;

import org.evmevan.util.xml.XmlWriter;

/**
 * classe disposant d'une mthode de formattage en xml
 */
public interface XmlFormat {

	/**
	 * methode de formattage en xml
	 * 
	 * @param pBuf
	 *            le buffer a utiliser
	 * @return un StringBuffer contenant le xml
	 */
	public StringBuffer formatAsXml(StringBuffer pBuf) throws IOException;

	/**
	 * methode de formattage en xml
	 * 
	 * @param pWriter
	 *            le writer dans lequel ecrire le xml.
	 */
	public void formatAsXml(Writer pWriter) throws IOException;

	/**
	 * methode de formattage en xml
	 * 
	 * @param pXmlWriter
	 *            le writer dans lequel ecrire le xml.
	 */
	public void formatAsXml(XmlWriter pXmlWriter) throws IOException;

	/**
	 * methode de formattage en xml
	 * 
	 * @return un string contenant le xml
	 */
	public String formatAsXml() throws IOException;

}
