/*
 * Declares static getNew and free methods and an inner Pool class, all with empty bodies.
 */
package org.evmevan.util.xml;

public class XmlGenPool
{
	@SuppressWarnings({"unchecked", "unused"})
	public static void getNew(Class classe)
	{
	}

	public static void free(Object obj)
	{
	}

	@SuppressWarnings("unused")
	private class Pool
	{
		
	}
}
