package util;

/**
 * The <code>IntList</code> class manages a list of
 * primitive <code>int</code> values in a dynamic array.
 *
 * @see		ObjectList
 */
public final class IntList {

	/**
	 * Stored values.
	 * Can be larger than <code>size</code>.
	 */
	private int[] values;

	/**
	 * Count of stored values.
	 */
	private int size;

	/**
	 * Creates a list.
	 */
	public IntList() {
		// Capacity 10 means the first ten adds do not reallocate.
		this(10);
	}

	/**
	 * Creates a list.
	 * @param initialSize Initial capacity.
	 */
	public IntList(final int initialSize) {
		super();
		values = new int[initialSize];
		size = 0;
	}

	/**
	 * Ensures capacity; increases if necessary.
	 */
	public final void ensureCapacity(final int minCap) {
		int nextCap = values.length;
		if (minCap > nextCap) {
			if (nextCap == 0) {
				// Doubling from zero would stay zero, so growth starts at 1.
				nextCap = 1;
			}
			while (nextCap < minCap) {
				nextCap *= 2;
			}
			final int[] newValues = new int[nextCap];
			System.arraycopy(values, 0, newValues, 0, size);
			values = newValues;
		}
	}

	/**
	 * Returns indexed element.
	 * @param index 0-size-1
	 */
	public final int get(final int index) {
		// Only the array length is checked, so indexes at or past size can return stale values
		// left by clear.
		return values[index];
	}

	/**
	 * Appends element.
	 * @param val The actual value.
	 * @return always true
	 */
	public final boolean add(final int val) {
		if (size == values.length) {
			// Asking for ten more usually doubles the array, since doubling reaches size + 10 once
			// size is 10 or more.
			ensureCapacity(size + 10);
		}
		values[size++] = val;
		return true;
	}

	/**
	 * Removes all elements.
	 */
	public final void clear() {
		// Old values stay in the array and are overwritten by later adds.
		size = 0;
	}
}
