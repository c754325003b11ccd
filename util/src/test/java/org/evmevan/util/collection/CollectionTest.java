/*
 * Pins the behaviour of the int-keyed maps, the shared int-to-Integer and int-to-String tables,
 * and CRLF line splitting through assertions. Each test builds its own objects, so no state is
 * shared between them.
 */
package org.evmevan.util.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollectionTest {

	@Test
	public void intObjectMapKeepsValuesByKeyInKeyOrderAndGrows() {
		IntObjectMap map = new IntObjectMap();
		assertTrue(map.isEmpty());
		Object seven = new Object();
		// Keys go in out of order (7, 3, 300, 5) so the array checks below show that keys come
		// back sorted ascending, not in insertion order.
		map.put(7, seven);
		map.put(3, "three");
		map.put(300, "past 128");
		// A null value is stored under key 5, and containsKey(5) still reports true, so
		// containsKey tells a null value apart from an absent key.
		map.put(5, null);
		assertSame(seven, map.get(7));
		assertEquals("past 128", map.get(300));
		assertTrue(map.containsKey(5));
		assertFalse(map.containsKey(4));
		assertFalse(map.containsKey(1000));
		// Key 1000 was never put, and get returns null for it just as it would for key 5, so only
		// containsKey separates the two cases.
		assertNull(map.get(1000));
		assertArrayEquals(new int[] { 3, 5, 7, 300 }, map.keysArray());
		assertArrayEquals(new String[] { "3", "5", "7", "300" }, map.keysAsStringArray());
		// Values follow the same ascending key order as keysArray: 3, 5, 7, 300 give "three",
		// null, seven, "past 128".
		assertArrayEquals(new Object[] { "three", null, seven, "past 128" }, map.valuesArray());

		assertEquals("three", map.remove(3));
		// Removing a key twice, or removing one never added, returns null, so size drops from four
		// to three only once.
		assertNull(map.remove(3));
		assertNull(map.remove(2000));
		assertEquals(3, map.size());
		map.clear();
		assertTrue(map.isEmpty());
		assertFalse(map.containsKey(300));
		// After clear, keysArray returns an empty array rather than null.
		assertEquals(0, map.keysArray().length);
	}

	@Test
	public void intStringMapKeepsValuesByKeyInKeyOrderAndGrows() {
		IntStringMap map = new IntStringMap();
		map.put(9, "nine");
		map.put(200, "two hundred");
		// Putting key 9 again replaces its value, and size stays at 2.
		map.put(9, "NINE");
		assertEquals("NINE", map.get(9));
		assertEquals("two hundred", map.get(200));
		assertNull(map.get(5000));
		assertEquals(2, map.size());
		assertArrayEquals(new int[] { 9, 200 }, map.keysArray());
		assertArrayEquals(new String[] { "9", "200" }, map.keysAsStringArray());
		assertArrayEquals(new String[] { "NINE", "two hundred" }, map.valuesArray());
		assertEquals("NINE", map.remove(9));
		assertFalse(map.containsKey(9));
		map.clear();
		assertTrue(map.isEmpty());
		assertFalse(map.containsKey(200));
	}

	@Test
	public void smallIntsComeFromTheSharedTables() {
		// Only value 5 is checked for identity; 5000 and -3 are checked by equality alone, so
		// those may be new objects.
		assertSame(IntToInteger.get(5), IntToInteger.get(5));
		assertEquals(Integer.valueOf(5000), IntToInteger.get(5000));
		assertEquals(Integer.valueOf(-3), IntToInteger.get(-3));
		// As with the integers, 1023 must be the same instance on each call, while 1024 and -3
		// need only be equal.
		assertSame(IntToString.get(1023), IntToString.get(1023));
		assertEquals("1024", IntToString.get(1024));
		assertEquals("-3", IntToString.get(-3));
	}

	@Test
	public void toArraySplitsWindowsLinesWithoutTheirCarriageReturns() {
		// Each "\r\n" is split on "\n" with its trailing "\r" dropped, and the blank line between
		// two CRLFs survives as "".
		assertArrayEquals(new String[] { "a", "b", "", "c" }, StringUtil.toArray("a\r\nb\r\n\r\nc", "\n"));
	}
}
