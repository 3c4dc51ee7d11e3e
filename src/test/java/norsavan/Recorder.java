/*
 * An EventListener for tests that keeps only the text of its latest callback, overwriting the
 * previous one. The text holds the kind of call and its ints; the source is printed only by
 * onEvent.
 */
package norsavan;

import util.EventListener;

/**
 * Test helper: an EventListener that keeps the last call of each kind as text.
 */
public class Recorder implements EventListener {
	/**
	 * Starts empty, so a test can assert that no callback has happened yet.
	 */
	public String last = "";

	public void onEvent(Object source) {
		last = "event " + source;
	}

	public void onEventWithInt(Object source, int val) {
		last = "int " + val;
	}

	public void onEventWithTwoInts(Object source, int val1, int val2) {
		last = "two " + val1 + " " + val2;
	}

	public void onEventWithThreeInts(Object source, int val1, int val2, int val3) {
		last = "three " + val1 + " " + val2 + " " + val3;
	}

	public void onEventWithFourInts(Object source, int val1, int val2, int val3, int val4) {
		// Only the first int is kept for calls with four ints or with objects.
		last = "four " + val1;
	}

	public void onEventWithObjects(Object source, int val, Object obj1, Object obj2) {
		last = "objects " + val;
	}
}
