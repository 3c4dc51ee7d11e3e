/*
 * Checks the util containers and helpers the UI relies on: growing lists, the copy-on-write array,
 * string splitting, the timer scheduler and the shell sort. Each test uses its own instances, so
 * no state is shared between tests.
 */
package util;

import static org.junit.Assert.*;

import org.junit.Test;

import ui.Widget;
import ui.ZOrderComparator;

public class UtilTest {
	@Test
	public void listsGrowPastTheirCapacityAndRemoveWhatTheyFind() {
		// A list created with capacity 0 must still grow to hold 26 entries, null among them, and
		// indexOf finds that null.
		ObjectList objects = new ObjectList(0);
		for (int i = 0; i < 25; i++) {
			objects.add("s" + i);
		}
		objects.add(null);
		assertEquals(26, objects.size());
		assertEquals(3, objects.indexOf("s3", 0));
		assertEquals(-1, objects.indexOf("s3", 4));
		assertEquals(25, objects.indexOf(null, 0));
		assertTrue(objects.remove("s0"));
		assertFalse(objects.remove("s0"));
		assertEquals("s1", objects.get(0));
		// toArray fills in the list's elements even though the array passed in holds only 2. After
		// the removal of "s0", index 1 is "s2".
		assertEquals("s2", objects.toArray(new Object[2])[1]);
		objects.clear();
		assertEquals(0, objects.size());
		// After clear, get(0) returns null instead of throwing.
		assertNull(objects.get(0));

		IntList ints = new IntList(0);
		for (int i = 0; i < 30; i++) {
			ints.add(i * i);
		}
		// The int list also grows from capacity 0; index 29 holds 29*29=841.
		assertEquals(841, ints.get(29));
	}

	@Test
	public void copyOnWriteRemovesTheLastEqualAndKeepsOldSnapshots() {
		CopyOnWriteArray array = new CopyOnWriteArray();
		array.add("a");
		array.add("b");
		array.add("a");
		Object[] before = array.toArray();
		// remove deletes the last equal entry, so [a,b,a] becomes [a,b]. The snapshot taken
		// earlier keeps all 3 entries.
		assertTrue(array.remove("a"));
		assertArrayEquals(new Object[] { "a", "b" }, array.toArray());
		assertEquals(3, before.length);
		assertFalse(array.remove("c"));
		assertTrue(array.remove("b"));
		assertTrue(array.remove("a"));
		// Once the array is empty, toArray returns the shared EMPTY_ARRAY.
		assertSame(CopyOnWriteArray.EMPTY_ARRAY, array.toArray());
	}

	@Test
	public void splitKeepsEmptyPartsAndHandlesNullAndEmptyInput() {
		// Empty parts are kept, trailing ones included.
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringSplitter.split("a,,b,", ","));
		assertArrayEquals(new String[] { "putCard", "1", "3" }, StringSplitter.split("putCard:1:3", ":"));
		// An empty separator returns the whole string as a single part. An empty input with a null
		// separator gives one empty part, yet a non-empty input with a null separator gives null,
		// as does a null input.
		assertArrayEquals(new String[] { "abc" }, StringSplitter.split("abc", ""));
		assertArrayEquals(new String[] { "" }, StringSplitter.split("", null));
		assertNull(StringSplitter.split(null, ","));
		assertNull(StringSplitter.split("a", null));
	}

	/** Counts its runs; active until told otherwise. */
	static final class Counter implements Schedulable {
		int runs;
		boolean active = true;

		public boolean isActive() {
			return active;
		}

		public void onTimer(ScheduledEvent event) {
			runs++;
		}
	}

	@Test
	public void theSchedulerRunsEntriesOnTimeAndDropsFinishedAndInactiveOnes() {
		TimerScheduler clock = new TimerScheduler();
		Counter once = new Counter(), repeating = new Counter();
		// The one-shot entry does not run on the first tick, and the repeating one does.
		ScheduledEvent event = new ScheduledEvent(once, null, 100, 1, 50, false);
		clock.add(event);
		clock.add(new ScheduledEvent(repeating, null, 100, true));
		long now = System.currentTimeMillis();
		clock.tick(now);
		assertEquals(0, once.runs);
		assertEquals(1, repeating.runs);
		// The one-shot entry runs once by now+60 and not again on the repeated tick at the same
		// time.
		clock.tick(now + 60);
		clock.tick(now + 60);
		assertEquals(1, once.runs);
		assertEquals(1, repeating.runs);
		// After a long gap, the repeating entry runs only once more, and the one-shot entry stays
		// at 1.
		clock.tick(now + 1000);
		assertEquals(1, once.runs);
		assertEquals(2, repeating.runs);
		repeating.active = false;
		// An inactive Schedulable is no longer run.
		clock.tick(now + 5000);
		assertEquals(2, repeating.runs);
	}

	@Test
	public void shellSortOrdersByZOrderEitherWayAndIgnoresBadRanges() {
		Widget[] widgets = new Widget[12];
		for (int i = 0; i < widgets.length; i++) {
			widgets[i] = new Widget();
			// Because 7 and 12 share no factor, (i*7)%12 gives each order from 0 to 11 exactly
			// once, in mixed order.
			widgets[i].setOrder((i * 7) % 12);
		}
		ArraySorter.sort(widgets, ZOrderComparator.getInstance(), false);
		for (int i = 1; i < widgets.length; i++) {
			assertTrue(ZOrderComparator.getInstance().compare(widgets[i - 1], widgets[i]) <= 0);
		}
		ArraySorter.sort(widgets, ZOrderComparator.getInstance(), true);
		// Passing true reverses the order, so the first widget now compares greater than the last.
		assertEquals(1, ZOrderComparator.getInstance().compare(widgets[0], widgets[11]));
		Object[] two = { widgets[11], widgets[0] };
		// A range that covers only the element at index 1 leaves the array unchanged.
		ArraySorter.sortRange(two, 1, 2, ZOrderComparator.getInstance(), false);
		assertSame(widgets[11], two[0]);
	}
}
