package util;

/**
 * The <code>ObjectList</code> class manages a list of
 * objects in a dynamic array.
 */
public final class ObjectList {

	/**
	 * Stored values.
	 * Can be larger than <code>size</code>.
	 */
	private Object[] elements;

	/**
	 * Count of stored values.
	 */
	private int size;

	/**
	 * Creates a list with an initial capacity of 10.
	 */
	public ObjectList() {
		// Capacity 10 means the first ten adds do not reallocate.
		this(10);
	}

	/**
	 * Creates a list.
	 * @param capacity Initial capacity.
	 */
	public ObjectList(final int capacity) {
		super();
		elements = new Object[capacity];
		size = 0;
	}

	/**
	 * Returns element count.
	 */
	public final int size() {
		return size;
	}

	/**
	 * Ensures capacity; increases if necessary.
	 */
	public final void ensureCapacity(final int minCap) {
		int nextCap = elements.length;
		if (minCap > nextCap) {
			// Doubling from zero would stay zero, so growth starts at 1.
			if (nextCap == 0) {
				nextCap = 1;
			}
			while (nextCap < minCap) {
				// Doubles until minCap is reached. For example, from 10 with minCap 20 the new
				// capacity is 20. From 0 with minCap 10 it goes 1, 2, 4, 8, 16.
				nextCap *= 2;
			}
			final Object[] newElements = new Object[nextCap];
			System.arraycopy(elements, 0, newElements, 0, size);
			elements = newElements;
		}
	}

	/**
	 * Returns indexed element.
	 * @param index 0-size-1
	 */
	public final Object get(final int index) {
		// Only the array length is checked, so an index from size up to capacity returns null
		// instead of throwing.
		return elements[index];
	}

	/**
	 * Returns the index of the first occurrence of the object
	 * at or after the given index, or -1 if none.
	 */
	public final int indexOf(final Object obj, final int i) {
		int index = i;
		if (index >= size) {
			return -1;
		}
		if (obj == null) {
			while (index < size) {
				if (elements[index] == null) {
					return index;
				}
				index++;
			}
		}
		else {
			while (index < size) {
				if (obj.equals(elements[index])) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	/**
	 * Appends element.
	 * @return always true
	 */
	public final boolean add(final Object obj) {
		if (size == elements.length) {
			// Asking for ten more usually doubles the array, since doubling reaches size + 10 once
			// size is 10 or more.
			ensureCapacity(size + 10);
		}
		elements[size++] = obj;
		return true;
	}

	/**
	 * Removes the first occurrence of the element.
	 * @return true if an item was removed
	 */
	public final boolean remove(final Object obj) {
		final int index = indexOf(obj, 0);
		if (index >= 0) {
			removeAt(index);
			return true;
		}
    	return false; 
	}

	/**
	 * Removes indexed element.
	 * @return removed element
	 */
	public final Object removeAt(final int index) {
		final Object removed = elements[index];
		final int newSize;
		if ((newSize = size - index - 1) > 0) {
			System.arraycopy(elements, index + 1, elements, index, newSize);
		}
		// The freed slot is nulled so the list no longer holds the reference.
		elements[--size] = null;
		return removed;
	}

	/**
	 * Removes all elements.
	 */
	public final void clear() {
		for (int i = 0; i < size; i++) { 
			// Slots are nulled rather than just resetting size, so removed objects are not
			// retained.
			elements[i] = null;
		}
        size = 0;
    }

	/**
	 * Copies references to passed array.
	 * <p> If array is large enough, it's up to caller to differentiate actual values from 
	 * remaining null values.
	 */
	public final Object[] toArray(final Object[] array) {
		// Copies at most size elements. A shorter array receives only the first array.length
		// elements, and slots past size are left untouched.
		final int count = (array.length > size) ? size : array.length;
		System.arraycopy(elements, 0, array, 0, count);
		return array;
	}
}
