/*
 * Checks the XML escaping helpers and whitespace collapsing. The escaping calls all append to one
 * StringBuffer, which setLength(0) empties between cases.
 */
package org.evmevan.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingTest {

	@Test
	public void encodersEscapeThePredefinedEntities() {
		StringBuffer buffer = new StringBuffer();
		// The three control characters \r\n\t come out as two spaces in an attribute value.
		EncodingXml.hWriteAttributValue(buffer, "<a&'\"\r\n\tb>");
		assertEquals("&lt;a&amp;&apos;&quot;  b&gt;", buffer.toString());

		buffer.setLength(0);
		// The HTML attribute variant leaves the apostrophe as it is.
		EncodingXml.hWriteAttributHtmlValue(buffer, "<a&'\"\r\n\tb>");
		assertEquals("&lt;a&amp;'&quot;  b&gt;", buffer.toString());

		buffer.setLength(0);
		// Text escaping keeps \n unchanged but still escapes both quote characters.
		EncodingXml.hWriteTextValue(buffer, "<a&'\"\n>");
		assertEquals("&lt;a&amp;&apos;&quot;\n&gt;", buffer.toString());

		buffer.setLength(0);
		// Only the three characters from offset 1, "<y>", are encoded.
		EncodingXml.hWriteTextValue(buffer, "x<y>z".toCharArray(), 1, 3);
		assertEquals("&lt;y&gt;", buffer.toString());
	}

	@Test
	public void ignoreWhiteSpacesCollapsesRunsAndTrims() {
		assertEquals("a b c", XmlUtil.ignoreWhiteSpaces(" \t a \r\n b c  "));
		// Input made only of whitespace collapses to the empty string.
		assertEquals("", XmlUtil.ignoreWhiteSpaces(" \n "));
	}
}
