/*
 * Checks XmlWriter output and the pooling of writers and parsers. Tags opened with writeStartTag
 * sit on a stack that writeEndTag pops, close returns an instance to its pool, and getNew then
 * hands that same instance back. Repeated closes must pool an instance only once.
 */
package org.evmevan.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.EmptyStackException;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Test;
import org.xml.sax.XMLReader;

public class XmlWriterTest {

	@Test
	public void writesTagsWithTheNamespacePrefixOrWithout() throws Exception {
		StringWriter out = new StringWriter();
		// The "ns" prefix is put on every tag name this writer writes.
		XmlWriter writer = XmlWriter.getNew(out, "ns");
		writer.writeStartTag("a");
		// Null name and value arrays give an empty tag with no attributes.
		writer.writeEmptyTag("b", null, null);
		writer.writeTag("c", "v");
		writer.writeEndTag();
		writer.close();
		assertEquals("<ns:a><ns:b/><ns:c>v</ns:c></ns:a>", out.toString());

		out = new StringWriter();
		XmlWriter pooled = XmlWriter.getNew(out, null);
		// The closed writer is reused for the new output and null prefix, and its tags below are
		// written without a prefix.
		assertSame(writer, pooled);
		pooled.writeStartTag("a", new String[] { "k" }, new String[] { "v" });
		pooled.writeTag("d");
		// Attribute values escape quotes, &, < and >, while text escapes < and &.
		pooled.writeTag("e", new String[] { "k" }, new String[] { "\"w\" & <v>" }, "x < y & z");
		pooled.writeEmptyTag("f", new String[] { "k" }, new String[] { "a\"b" });
		pooled.writeEndTag();
		assertEquals("<a k=\"v\"><d/><e k=\"&quot;w&quot; &amp; &lt;v&gt;\">x &lt; y &amp; z</e><f k=\"a&quot;b\"/></a>",
				out.toString());
		// An end tag beyond those opened throws EmptyStackException.
		assertThrows(EmptyStackException.class, () -> pooled.writeEndTag());
		pooled.close();
		// A second close pools nothing more, so two writers taken next are two.
		pooled.close();
		assertNotSame(XmlWriter.getNew(out, null), XmlWriter.getNew(out, null));
	}

	@Test
	public void poolsGiveBackAFreedParser() {
		XMLReader reader = XmlPool.getNew();
		XmlPool.free(reader);
		// A freed reader or DOM parser is the very object handed out next.
		assertSame(reader, XmlPool.getNew());

		DOMParser dom = XmlDomPool.getNew();
		XmlDomPool.free(dom);
		assertSame(dom, XmlDomPool.getNew());

		SaxParser parser = SaxParser.getNew();
		assertFalse(parser.isClosed());
		parser.close();
		assertTrue(parser.isClosed());
		// The closed SaxParser is handed back by the next getNew; the two further closes then pool
		// it only once, so the next two parsers differ.
		assertSame(parser, SaxParser.getNew());
		parser.close();
		parser.close();
		assertNotSame(SaxParser.getNew(), SaxParser.getNew());
	}
}
