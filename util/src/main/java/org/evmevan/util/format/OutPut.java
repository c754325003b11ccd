/*
 * Declares an empty abstract base class, extended by OutPutXml.
 */
package org.evmevan.util.format;

public abstract class OutPut {

}
