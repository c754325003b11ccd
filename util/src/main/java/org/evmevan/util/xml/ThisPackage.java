/*
 * Gives types implementing this interface one logger named after the package.
 */
package org.evmevan.util.xml;

import java.util.logging.Logger;

interface ThisPackage {
	public final static Logger logger = Logger.getLogger("org.evmevan.util.xml");
}
