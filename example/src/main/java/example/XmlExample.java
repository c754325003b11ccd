/*
 * Parses a small order document and prints each element's value when it is not empty, then writes
 * an order element with XmlWriter to a string and prints it.
 */
package example;

import java.io.StringReader;
import java.io.StringWriter;

import org.evmevan.util.xml.SaxParser;
import org.evmevan.util.xml.SimpleXMLHandler;
import org.evmevan.util.xml.XmlWriter;
import org.xml.sax.InputSource;

/**
 * The library's example: parses a small XML document with SimpleXMLHandler through a pooled
 * SaxParser, then writes one with XmlWriter.
 */
public class XmlExample {

	public static void main(String[] args) throws Exception {
		SimpleXMLHandler handler = new SimpleXMLHandler() {
			public void extendEndElement(String uri, String localName, String qName) {
				// Elements whose collected value is empty print nothing.
				if (getValue().length() > 0) {
					System.out.println("parsed " + qName + ": " + getValue());
				}
			}
		};
		handler.setIgnoreWhitespace(true);
		SaxParser parser = SaxParser.getNew();
		parser.setHandler(handler);
		parser.parse(new InputSource(new StringReader(
				"<order><item>  tea &amp;\n   cake </item><quantity>2</quantity></order>")));
		parser.close();

		StringWriter out = new StringWriter();
		XmlWriter writer = XmlWriter.getNew(out, null);
		writer.writeStartTag("order");
		// The names and values arrays are parallel, giving item one attribute quantity="2" and the
		// text as its content.
		writer.writeTag("item", new String[] { "quantity" }, new String[] { "2" }, "tea and cake");
		// Closes the order tag opened by writeStartTag above.
		writer.writeEndTag();
		writer.close();
		System.out.println("wrote " + out);
	}
}
