/*
 * Declares an abstract SimpleXMLFlowHandler subtype that adds no members of its own.
 */
package org.evmevan.util.xml;

public abstract class AbstractFlowNodeContentHandler extends SimpleXMLFlowHandler {

}
