package org.evmevan.util.format;

import java.io.Writer;

/**
 * classe disposant d'une mthode de formattage en Text
 */
public interface TextFormat {

	/**
	 * methode de formattage en Text
	 * 
	 * @return un StringBuffer contenant le Text
	 */
	public StringBuffer formatAsText(StringBuffer pBuf);

	/**
	 * methode de formattage en Text
	 * 
	 * @param pWriter
	 *            le writer dans lequel ecrire le texte.
	 */
	public void formatAsText(Writer pWriter);

}
