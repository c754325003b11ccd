/*
 * Checks a tree of flow handlers. Item and Customer are registered in a FlowGroup, which is
 * installed through Order.group before the parse, and Order is then set as the SaxParser's root
 * handler. Every handler writes to one static event list, which is cleared before parsing. The
 * asserted order shows each child's start and what the root receives when that child ends.
 */
package org.evmevan.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

public class FlowTest {

	/**
	 * Static so that the nested handler classes can append to it. It is shared across runs, which
	 * is why the test clears it before parsing.
	 */
	static final List<String> events = new ArrayList<String>();

	/** The root handler: receives what its children pass back. */
	public static class Order extends AbstractFlowNodeContentHandler {
		public String getTagRoot() {
			return "order";
		}

		public void startFromForward(String uri, String localName, String name, Attributes atts) {
		}

		/**
		 * Receives the end of a child that passes nothing back; here that is Customer, giving
		 * "customer ended".
		 */
		public void endFromBackward(String uri, String localName, String qName) {
			events.add(qName + " ended");
		}

		/**
		 * Receives the end of a child that has a result, with the object from its getResult and
		 * the class from its getResultClass; for Item this gives "item gave tea & cake as String".
		 */
		public void endFromBackward(String uri, String localName, String name, Object object, Class resultClass) {
			events.add(name + " gave " + object + " as " + resultClass.getSimpleName());
		}

		static void group(FlowGroup group) {
			setFlowGroup(group);
		}
	}

	/** A child that passes its text back to its parent. */
	public static class Item extends AbstractFlowNodeContentHandler {
		public Item() {
			// With whitespace collapsing on, " tea &amp;\n cake " comes back as "tea & cake".
			setIgnoreWhitespace(true);
		}

		public String getTagRoot() {
			return "item";
		}

		public boolean haveAResult() {
			return true;
		}

		public Object getResult() {
			// getValue holds the element's decoded text, which is passed to the parent as the
			// result.
			return getValue();
		}

		public Class getResultClass() {
			return String.class;
		}

		public void startFromForward(String uri, String localName, String name, Attributes atts) {
			events.add("item " + atts.getValue("n"));
		}

		public void endFromBackward(String uri, String localName, String qName) {
		}

		public void endFromBackward(String uri, String localName, String name, Object object, Class resultClass) {
		}
	}

	/** A context node, which passes nothing back. */
	public static class Customer extends AbstractFlowEndNodeContentHandler {
		public String getTagRoot() {
			return "customer";
		}

		public void startFromForward(String uri, String localName, String name, Attributes atts) {
			events.add("customer");
		}
	}

	@Test
	public void childHandlersTakeTheirElementsAndReportToTheParent() throws Exception {
		FlowGroup group = new FlowGroup();
		group.add(new Item());
		group.add(new Customer());
		// The group must be installed before the parse so that the child tags find their handlers.
		Order.group(group);
		events.clear();
		SaxParser parser = SaxParser.getNew();
		parser.setHandler(new Order());
		parser.parse(new InputSource(new StringReader(
				"<order><item n=\"1\"> tea &amp;\n cake </item><customer>Ann</customer><item n=\"2\">jam</item></order>")));
		parser.close();
		// Expected order: item 1 starts, its result is reported, then the customer starts and ends
		// without a result, and finally item 2 starts and reports "jam".
		assertEquals("[item 1, item gave tea & cake as String, customer, customer ended, item 2, item gave jam as String]",
				events.toString());
	}
}
