package util;

/**
 * The <code>CopyOnWriteArray</code> class allows concurrent read operations
 * and serialize write operations via copying of the underlying array.
 * <p> Highly specialised to suit requirements.
 */
public final class CopyOnWriteArray {

	/**
	 * Empty value to avoid reallocating.
	 */
	public static final Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * Set of items.
	 */
	Object[] items;

	/**
	 * Creates a new copyonwritearray.
	 */
	public CopyOnWriteArray() {
		this(CopyOnWriteArray.EMPTY_ARRAY);
	}

	/**
	 * Creates a new copyonwritearray, wraps existing items.
	 */
	public CopyOnWriteArray(final Object[] anArray) {
		// The given array is not copied. This class never writes into it, because add and remove
		// always build a new array.
		items = anArray;
	}

	/**
	 * Returns internal array for quick iteration.
	 */
	public final Object[] toArray() {
		// Callers must not write into the returned array, since it is the live one. A later add or
		// remove swaps in a new array, so a held array never changes under a reader.
		return items;
	}

	/**
	 * Adds element.
	 */
	public synchronized final void add(final Object obj) {
		final Object[] newItems = new Object[items.length + 1];
		final int i = items.length;
		if (i > 0) {
			System.arraycopy(items, 0, newItems, 0, i);
		}
		newItems[i] = obj;
		items = newItems;
	}

	/**
	 * Removes element.
	 */
	public synchronized final boolean remove(final Object obj) {
		Object[] newItems;
		int index = items.length - 1;
		if (obj != null) {
			// Searches from the end, so only the last equal occurrence is removed.
			while (index >= 0 && !obj.equals(items[index])) {
				index--;
			}
		}
		else {
			while (index >= 0 && items[index] != null) {
				index--;
			}
		}
		if (index < 0) {
			return false;
		}
		else if (items.length == 1) {
			items = CopyOnWriteArray.EMPTY_ARRAY;
		}
		else {
			newItems = new Object[items.length - 1];
			if (index > 0) {
				System.arraycopy(items, 0, newItems, 0, index);
			}
			if (index < newItems.length) {
				// Closes the gap. For example, with length 4 and index 1, items 2 and 3 move to
				// slots 1 and 2.
				System.arraycopy(items, index + 1, newItems, index, newItems.length - index);
			}
			items = newItems;
		}
		return true;
	}
}
