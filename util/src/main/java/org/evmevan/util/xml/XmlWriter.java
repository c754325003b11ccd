/*
 * Writes XML markup to a wrapped Writer, putting an optional namespace prefix before tag names,
 * encoding attribute values and text through EncodingXml, and remembering open tags so writeEndTag
 * can close the latest one. Instances come from a static pool of up to ten: getNew takes or builds
 * one and binds the target and prefix, and close detaches the target and returns the instance.
 * close neither flushes nor closes the wrapped writer.
 */
package org.evmevan.util.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

public class XmlWriter extends Writer
{
	private Writer out;

	private String nameSpace;

	/**
	 * Names pushed by writeStartTag and popped in reverse by writeEndTag; cleared when the writer
	 * is pooled.
	 */
	private Stack openTags = new Stack();

	private final static int MAX = 10;

	private static int nbWriter = 0;

	private final static XmlWriter[] stack = new XmlWriter[MAX];

	/**
	 * Used in place of null attribute arrays so the attribute loops see zero entries.
	 */
	final static String[] NULL_STRTAB = new String[0];

	public void close()
	{
		// A writer already closed has no target and is in the pool already.
		if (this.out == null)
		{
			return;
		}
		// A null out marks the instance as closed, so a second close returns early instead of
		// pooling it twice.
		this.out = null;
		push(this);
	}

	private static synchronized XmlWriter pop()
	{
		if (nbWriter > 0)
		{
			nbWriter--;
			return stack[nbWriter];
		}
		return new XmlWriter();
	}

	private static synchronized void push(XmlWriter xmlWriter)
	{
		// With ten writers already pooled, this one is dropped.
		if (nbWriter < MAX)
		{
			xmlWriter.clear();
			stack[nbWriter++] = xmlWriter;
		}
	}

	private void clear()
	{
		openTags.clear();
	}

	private XmlWriter()
	{
	}

	private void setOut(Writer out)
	{
		this.out = out;
	}

	private void setNameSpace(String nameSpace)
	{
		// The prefix without its colon, which the tags write; null writes no prefix.
		this.nameSpace = nameSpace;
	}

	public static XmlWriter getNew(Writer out, String nameSpace)
	{
		XmlWriter vResult = pop();
		vResult.setOut(out);
		vResult.setNameSpace(nameSpace);
		return vResult;
	}

	public void writeStartTag(String tagName, String[] attNames, String[] attValues) throws IOException
	{
		writeStartTag(false, tagName, attNames == null ? NULL_STRTAB : attNames,
						attValues == null ? NULL_STRTAB : attValues, null);
	}

	/**
	 * Shared by the start-tag and whole-tag methods. With isFinish false the tag is left open and
	 * recorded; with true a complete element is written, holding the encoded value and a matching
	 * end tag, or self-closing when value is null. Example: prefix "p" and writeTag("b") give
	 * <p:b/>. Attribute names are written raw; attValues must have at least as many entries as
	 * attNames.
	 */
	private void writeStartTag(boolean isFinish, String tagName, String[] attNames,
					String[] attValues, String value) throws IOException
	{
		out.write("<");
		if (nameSpace != null)
		{
			out.write(nameSpace);
			out.write(':');
		}
		out.write(tagName);

		for (int i = 0; i < attNames.length; i++)
		{
			out.write(" ");
			out.write(attNames[i]);
			out.write("=\"");
			writeAttributeValue(attValues[i]);
			out.write("\"");
		}
		if (!isFinish)
		{
			openTags.push(tagName);
			out.write(">");
		} else if (value != null)
		{
			out.write(">");
			StringBuffer text = new StringBuffer(value.length());
			EncodingXml.hWriteTextValue(text, value);
			out.write(text.toString());

			out.write("</");
			if (nameSpace != null)
			{
				out.write(nameSpace);
				out.write(':');
			}
			out.write(tagName);
			out.write(">");
		} else
		{
			out.write("/>");
		}
	}

	private void writeAttributeValue(String value) throws IOException
	{
		StringBuffer encoded = new StringBuffer(value.length());
		EncodingXml.hWriteAttributValue(encoded, value);
		out.write(encoded.toString());
	}

	public void writeEmptyTag(String tagName, String[] attNames, String[] attValues) throws IOException
	{
		writeEmptyTag(this.nameSpace, tagName, attNames, attValues);
	}

	/**
	 * Always self-closes and never touches openTags; the prefix given here replaces the writer's
	 * own for this tag only, and null attNames means no attributes.
	 */
	public void writeEmptyTag(String nameSpace, String tagName, String[] attNames,
					String[] attValues) throws IOException
	{
		out.write("<");
		if (nameSpace != null)
		{
			out.write(nameSpace);
			out.write(':');
		}
		out.write(tagName);

		if (attNames != null)
		{
			for (int i = 0; i < attNames.length; i++)
			{
				out.write(" ");
				out.write(attNames[i]);
				out.write("=\"");
				writeAttributeValue(attValues[i]);
				out.write("\"");
			}
		}
		out.write("/>");
	}

	/**
	 * Raw text, not encoded, so markup characters pass through unchanged.
	 */
	public void write(String value) throws IOException
	{
		out.write(value);
	}

	public void writeStartTag(String tagName) throws IOException
	{
		writeStartTag(false, tagName, NULL_STRTAB, NULL_STRTAB, null);
	}

	/**
	 * Closes the most recently opened tag with the writer's current prefix; with none open,
	 * Stack.pop throws EmptyStackException.
	 */
	public void writeEndTag() throws IOException
	{
		out.write("</");
		if (nameSpace != null)
		{
			out.write(nameSpace);
			out.write(':');
		}
		out.write((String) openTags.pop());
		out.write(">");
	}

	public void writeTag(String tagName, String[] attNames, String[] attValues, String value)
					throws IOException
	{
		writeStartTag(true, tagName, attNames == null ? NULL_STRTAB : attNames, attValues == null ? NULL_STRTAB
						: attValues, value);
	}

	public void writeTag(String tagName, String value) throws IOException
	{
		writeStartTag(true, tagName, NULL_STRTAB, NULL_STRTAB, value);
	}

	public void writeTag(String tagName, String[] attNames, String[] attValues) throws IOException
	{
		writeStartTag(true, tagName, attNames == null ? NULL_STRTAB : attNames, attValues == null ? NULL_STRTAB
						: attValues, null);
	}

	public void writeTag(String tagName) throws IOException
	{
		writeStartTag(true, tagName, NULL_STRTAB, NULL_STRTAB, null);
	}

	public void flush() throws IOException
	{
		out.flush();
	}

	/**
	 * Forwards characters unencoded, like write(String).
	 */
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		this.out.write(cbuf, off, len);
	}

}
