package util;

import ui.ZOrderComparator;

/**
 * The <code>ArraySorter</code> class allows sorting any object arrays using a 
 * comparator in order to compare elements, including partial regions.
 * <p> <tt>Shellsort</tt> is used.
 * <p> Sorting is not guaranteed to be stable.
 * <p> All methods are static.
 */
public final class ArraySorter {

	/**
	 * Disables instantiation.
	 */
	private ArraySorter() {
		super();
	}

	/**
	 * Shell-sorts an array of objects by using a comparator in order to 
	 * compare elements.
	 * @param intoAscending True for the reverse of the comparator's order,
	 * false for the comparator's order.
	 */
	public static final void sort(final Object[] array, ZOrderComparator comparator, boolean intoAscending) {
		sortRange(array, 0, array.length, comparator, intoAscending);
	}

	/**
	 * Shell-sorts <code>count</code> elements of an array starting at index
	 * <code>first</code>, by using a comparator in order to compare elements.
	 * @param intoAscending True for the reverse of the comparator's order,
	 * false for the comparator's order.
	 */
	public static final void sortRange(final Object[] array,
		final int first, final int count, ZOrderComparator comparator, boolean intoAscending) {
		// shellSort's bounds check also rejects an empty array, so this return only skips the
		// call.
		if (array.length == 0) {
			return;
		}
		shellSort(array, first, count, comparator, intoAscending);
	}

	/**
	 * Shell-sorts <code>count</code> elements of an array starting at index
	 * <code>first</code>, by using a comparator in order to compare elements.
	 * <p> Invalid ranges are ignored.
	 * @param intoAscending True for the reverse of the comparator's order,
	 * false for the comparator's order.
	 */
	public static final void shellSort(final Object[] array, 
		final int first, final int count, ZOrderComparator comparator, boolean intoAscending) {

		// check bounds
		if (first < 0 || first >= array.length ||
				count <= 0 || first + count > array.length) {
			return;
		}
		// An element moves only when compare returns exactly this value. A comparator must return
		// -1, 0 or 1, or that result is treated as "in order".
		final int order = (intoAscending ? -1 : 1);

		int k = 1;
		// Picks the gap from the sequence 1, 4, 13, 40, .... For example, with count 100, max is
		// 11 and k ends at 13, then drops to 4 and then 1.
		final int max = count / 9;
		while (k <= max) {
			k = 3*k + 1;
		}

		while (k > 0) {
			int outer = first + k;
			while (outer < first + count) {
				final Object item = array[outer];
				int inner = outer;
				// This is an insertion sort over elements k apart. Keeping inner >= first + k
				// stops it at the start of the range.
				while (inner >= first + k && comparator.compare(array[inner-k], item) == order) {
					final Object other = array[inner-k];
					array[inner] = other;
					inner -= k;
				}
				array[inner] = item;
				outer += k;
			}
			// Integer division ends the sequence: 1 / 3 is 0, so the last pass is a plain
			// insertion sort with gap 1.
			k = k / 3;
		}
	}
}
