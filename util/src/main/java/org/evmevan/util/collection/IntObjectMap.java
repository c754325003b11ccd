/*
 * Maps int keys to values by using each key directly as an index into elements, with the parallel
 * exist array marking occupied slots and size counting them. clear and the array-building methods
 * scan upward from index 0, skip empty slots, and stop after size entries, so they rely on size
 * matching the number of true flags. The inherited Object-based Map methods throw
 * IllegalStateException, except entrySet, which returns null.
 */
package org.evmevan.util.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class IntObjectMap implements Map {
	private Object[] elements = new Object[128];
	/**
	 * Kept separate from elements so that a key stored with a null value still counts as present.
	 */
	private boolean[] exist = new boolean[128];

	private int size = 0;

	public void clear() {
		int j = 0;
		// With keys 3 and 7, j skips 0 to 2, clears 3, skips 4 to 6, clears 7, and then the loop
		// stops.
		for (int i = 0; i < size; i++) {
			while (exist[j] == false) {
				j++;
			}
			exist[j] = false;
			elements[j] = null;
			j++;
		}
		size = 0;

	}

	public boolean containsKey(int key) {
		if (key >= elements.length)
			return false;
		else
			return exist[key];

	}

	public boolean containsKey(Object arg0) {
		throw new IllegalStateException("containsKey(Object arg0) Not implented in org.evmevan.util.collection.IntMap");
	}

	public boolean containsValue(Object arg0) {
		throw new IllegalStateException("containsValue(Object arg0) Not implented in org.evmevan.util.collection.IntMap");
	}

	public int[] keysArray() {
		int[] vResult = new int[size];
		int j = 0;
		// Scanning from 0 yields keys in ascending order; for example, entries put at 7 and then 3
		// give [3, 7].
		for (int i = 0; i < size; i++) {
			while (exist[j] == false) {
				j++;
			}
			vResult[i] = j++;

		}
		return vResult;
	}

	public String[] keysAsStringArray() {
		String[] vResult = new String[size];
		int j = 0;
		for (int i = 0; i < size; i++) {
			while (exist[j] == false) {
				j++;
			}
			vResult[i] = IntToString.get(j++);

		}
		return vResult;
	}

	public Object[] valuesArray() {
		Object[] vResult = new Object[size];
		int j = 0;
		for (int i = 0; i < size; i++) {
			while (exist[j] == false) {
				j++;
			}
			vResult[i] = elements[j++];

		}
		return vResult;
	}

	public Set entrySet() {
		return null;
	}

	public Object get(int key) {
		// Null here can mean a key out of range, an absent key or a stored null, and containsKey
		// tells the last two apart.
		if (key < 0 || key >= elements.length) {
			return null;
		} else {
			return elements[key];
		}
	}

	public Object get(Object arg0) {
		throw new IllegalStateException("get(Object arg0) Not implented in org.evmevan.util.collection.IntMap");
	}

	public boolean isEmpty() {
		if (size == 0)
			return true;
		else
			return false;

	}

	public Set keySet() {
		throw new IllegalStateException("keySet() Not implented in org.evmevan.util.collection.IntMap");
	}

	public Object put(int key, Object value) {
		// Capacity jumps to twice the key: with 128 slots, put(200, v) makes arrays of 400, and
		// arraycopy keeps old entries at their indices.
		if (key >= elements.length) {
			Object[] newElements = new Object[key * 2];
			boolean[] newExist = new boolean[key * 2];

			System.arraycopy(elements, 0, newElements, 0, elements.length);
			System.arraycopy(exist, 0, newExist, 0, exist.length);
			elements = newElements;
			exist = newExist;

		}
		// Overwriting a present key leaves size unchanged.
		if (exist[key] == false) {
			size++;
			exist[key] = true;
		}
		elements[key] = value;

		return value;
	}

	public Object put(Object arg0, Object arg1) {
		throw new IllegalStateException("get(Object arg0) Not implented in org.evmevan.util.collection.IntMap");

	}

	public void putAll(Map arg0) {
		throw new IllegalStateException("putAll(Map arg0) Not implented in org.evmevan.util.collection.IntMap");

	}

	public Object remove(int key) {
		Object vResult;
		if (key >= elements.length) {
			vResult = null;
		} else if (exist[key] == true) {
			exist[key] = false;
			vResult = elements[key];
			elements[key] = null;
			size--;
		} else {
			vResult = null;
		}
		return vResult;

	}

	public Object remove(Object arg0) {
		throw new IllegalStateException("remove(Object arg0) Not implented in org.evmevan.util.collection.IntMap");

	}

	public int size() {
		return size;
	}

	public Collection values() {
		throw new IllegalStateException("values() Not implented in org.evmevan.util.collection.IntMap");

	}

}
