/*
 * Appends text to a StringBuffer with XML special characters replaced by entity references, for
 * attribute values and element text. The attribute writers also drop carriage return and character
 * code 8 and turn line feed and tab into a space, while the text writers keep them.
 * hWriteAttributHtmlValue differs from hWriteAttributValue only in leaving apostrophes unescaped.
 */
package org.evmevan.util.xml;

/**
 * Encodeur XML/HTML
 */
public class EncodingXml {

	/**
	 * Valeur cdata. i.e. remplacement des entites predefinies uniquement
	 */
	public final static void hWriteAttributHtmlValue(StringBuffer pBuf, String pValue) {
		for (int i = 0; i < pValue.length(); i++) {
			char vCar = pValue.charAt(i);
			switch (vCar) {
				// For example, "a\r\nb" becomes "a b": the carriage return is dropped and the line
				// feed becomes a space.
				case 0xd :
				case 8 :
					break;
				case 0xa :
				case 9 :
					pBuf.append(" ");
					break;
				// Each of <, >, & and the double quote becomes its predefined entity, so the value
				// can sit inside a double-quoted attribute.
				case '<' :
					pBuf.append("&lt;");
					break;
				case '>' :
					pBuf.append("&gt;");
					break;
				case '&' :
					pBuf.append("&amp;");
					break;
				case '\'' :
					pBuf.append('\'');
					break;
				case '"' :
					pBuf.append("&quot;");
					break;
				default :
					pBuf.append(vCar);
					break;
			}
		}
	}
	/**
	 * Valeur cdata. i.e. remplacement des entites predefinies uniquement
	 */
	public final static void hWriteAttributValue(StringBuffer pBuf, String pValue) {
		for (int i = 0; i < pValue.length(); i++) {
			char vCar = pValue.charAt(i);
			switch (vCar) {
				case 0xd :
				case 8 :
					break;
				case 0xa :
				case 9 :
					pBuf.append(" ");
					break;
				case '<' :
					pBuf.append("&lt;");
					break;
				case '>' :
					pBuf.append("&gt;");
					break;
				case '&' :
					pBuf.append("&amp;");
					break;
				case '\'' :
					pBuf.append("&apos;");
					break;
				case '"' :
					pBuf.append("&quot;");
					break;
				default :
					pBuf.append(vCar);
					break;
			}
		}
	}

	/**
	 * Valeur cdata. i.e. remplacement des entites predefinies uniquement
	 */
	public static final void hWriteTextValue(StringBuffer pBuf, char[] pChar, int pStart, int pLength) {
		// vEnd is exclusive: pStart 2 and pLength 3 read indices 2, 3 and 4, matching the range
		// given by SAX characters.
		int vEnd = pStart + pLength;
		for (int i = pStart; i < vEnd; i++) {
			switch (pChar[i]) {
				case '<' :
					pBuf.append("&lt;");
					break;
				case '>' :
					pBuf.append("&gt;");
					break;
				case '&' :
					pBuf.append("&amp;");
					break;
				case '\'' :
					pBuf.append("&apos;");
					break;
				case '"' :
					pBuf.append("&quot;");
					break;
				default :
					pBuf.append(pChar[i]);
					break;
			}
		}
	}

	/**
	 * Valeur cdata. i.e. remplacement des entites predefinies uniquement
	 */
	public static final void hWriteTextValue(StringBuffer pBuf, String pValue) {
		// The String variant applies the same five replacements; for example, "a<b" is written as
		// "a&lt;b".
		for (int i = 0; i < pValue.length(); i++) {
			char vCar = pValue.charAt(i);
			switch (vCar) {
				case '<' :
					pBuf.append("&lt;");
					break;
				case '>' :
					pBuf.append("&gt;");
					break;
				case '&' :
					pBuf.append("&amp;");
					break;
				case '\'' :
					pBuf.append("&apos;");
					break;
				case '"' :
					pBuf.append("&quot;");
					break;
				default :
					pBuf.append(vCar);
					break;
			}
		}
	}

}
