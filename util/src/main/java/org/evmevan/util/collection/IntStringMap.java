/*
 * Maps int keys to String values by indexing the elements array with the key itself, while exist
 * flags occupied slots and size counts them. put grows both arrays together, and clear, keysArray,
 * keysAsStringArray and valuesArray walk from index 0 past empty slots until they have found size
 * entries. The Object-based methods inherited from Map throw IllegalStateException, except
 * entrySet, which returns null.
 */
package org.evmevan.util.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class IntStringMap implements Map {
	private String[] elements = new String[128];
	/**
	 * A separate flag lets a key mapped to null still count as present.
	 */
	private boolean[] exist = new boolean[128];

	/**
	 * Changes only when a slot switches between empty and occupied, so it equals the number of
	 * true flags.
	 */
	private int size = 0;

	public void clear() {
		int j = 0;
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
			// Small keys reuse cached strings from IntToString; for example, key 42 yields the
			// shared "42".
			vResult[i] = IntToString.get(j++);

		}
		return vResult;
	}

	public String[] valuesArray() {
		String[] vResult = new String[size];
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

	/**
	 * Null is returned for a key beyond capacity, an absent key or a key mapped to null.
	 */
	public String get(int key) {
		if (key >= elements.length) {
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

	public String put(int key, String value) {
		// Growth sizes to key * 2, not capacity * 2: put(300, s) on 128 slots gives 600, and old
		// entries keep their indices.
		if (key >= elements.length) {
			String[] newElements = new String[key * 2];
			boolean[] newExist = new boolean[key * 2];

			System.arraycopy(elements, 0, newElements, 0, elements.length);
			System.arraycopy(exist, 0, newExist, 0, exist.length);
			elements = newElements;
			exist = newExist;

		}
		// A repeated key only replaces the string, and size grows just for a newly occupied slot.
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

	/**
	 * An absent or out-of-range key returns null and leaves size untouched.
	 */
	public String remove(int key) {
		String vResult;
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
