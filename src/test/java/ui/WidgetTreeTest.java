/*
 * Exercises the widget tree from the outside: pointer dispatch and click detection through a
 * Container, key routing to the focused widget, the rules for parents and deactivation, and the
 * rect, interval and focus-search helpers in UiUtil. Probe widgets log every event they receive,
 * in the widget's local coordinates, so the tests can compare whole logs as strings.
 */
package ui;

import static org.junit.Assert.*;

import lw.InputEvent;

import org.junit.Test;

public class WidgetTreeTest {
	/** Logs the event types it gets; a stopper ends the hit-tested dispatch. */
	static final class Probe extends Widget {
		String log = "";
		boolean stopper;

		Probe(int x, int y, int w, int h, boolean stopper) {
			setPosition(x, y);
			setSize(w, h);
			this.stopper = stopper;
		}

		/**
		 * Clearing propagate stops the hit-tested dispatch after this widget, so widgets below it
		 * never see the event.
		 */
		public void onEvent(InputEvent event) {
			log += event.type + "@" + event.x + "," + event.y + " ";
			if (stopper) {
				event.propagate = false;
			}
		}
	}

	/**
	 * Builds a pointer event with the given type, root coordinates and time, and hands it to the
	 * root.
	 */
	private static void pointer(Container root, int type, int x, int y, long time) {
		InputEvent event = new InputEvent();
		event.type = type;
		event.x = x;
		event.y = y;
		event.time = time;
		root.onEvent(event);
	}

	@Test
	public void pressAndReleaseMakeAClickThenADoubleClickAndATopStopperHidesWhatIsBelow() {
		Container root = new Container();
		root.setSize(100, 100);
		Probe below = new Probe(0, 0, 60, 60, false);
		Probe top = new Probe(10, 10, 20, 20, true);
		root.addChild(top);
		root.addChild(below);
		// The top widget is added first but does not cover (40,40). A press and a release 100 ms
		// apart at that point give the widget below 21, 22 and then 23.
		pointer(root, 21, 40, 40, 100000);
		pointer(root, 22, 40, 40, 100100);
		assertEquals("21@40,40 22@40,40 23@40,40 ", below.log);
		// A second click 300 ms after the first press adds a 24 after its 23.
		pointer(root, 21, 40, 40, 100300);
		pointer(root, 22, 40, 40, 100400);
		assertEquals("21@40,40 22@40,40 23@40,40 21@40,40 22@40,40 23@40,40 24@40,40 ", below.log);
		// At (15,15) the top widget gets coordinates relative to its origin at (10,10), so (5,5).
		// Because it stops the dispatch, the widget below logs nothing new.
		pointer(root, 21, 15, 15, 105000);
		pointer(root, 22, 15, 15, 105100);
		assertEquals("21@5,5 22@5,5 23@5,5 ", top.log);
		assertTrue(below.log.endsWith("24@40,40 "));
		below.log = "";
		pointer(root, 21, 50, 50, 109000);
		// A release arriving one millisecond past HitTester.clickTimeout produces no 23.
		pointer(root, 22, 50, 50, 109000 + HitTester.clickTimeout + 1);
		assertEquals("21@50,50 22@50,50 ", below.log);
	}

	@Test
	public void keysGoToTheFocusedWidgetAsTheirSource() {
		Container root = new Container();
		Probe focus = new Probe(0, 0, 1, 1, false);
		root.setFocus(focus);
		InputEvent event = new InputEvent();
		event.type = 12;
		root.onEvent(event);
		assertEquals("12@0,0 ", focus.log);
		// A key event reaches the focused widget with no hit testing and no coordinates, and the
		// dispatch stores that widget as the event's source.
		assertSame(focus, event.source);
	}

	@Test
	public void aWidgetHasOneParentAndADeactivatedOneCantComeBack() {
		Widget a = new Widget(), b = new Widget(), child = new Widget(), grandchild = new Widget();
		assertTrue(a.addChild(child));
		// A widget that already has a parent cannot be added to another.
		assertFalse(b.addChild(child));
		// If any widget in the batch already has a parent, addChildren returns false, and the
		// child count stays at 1.
		assertFalse(a.addChildren(new Widget[] { new Widget(), child }));
		assertEquals(1, a.getChildren().length);
		child.addChild(grandchild);
		// Deactivating a widget removes it from its parent and deactivates its whole subtree, and
		// it can no longer be added anywhere.
		child.deactivate();
		assertEquals(0, a.getChildren().length);
		assertFalse(child.isActivated());
		assertFalse(grandchild.isActivated());
		assertFalse(b.addChild(child));
		Widget c = new Widget(), d = new Widget();
		a.addChildren(new Widget[] { c, d }, 0, 2);
		a.removeChild(c);
		assertSame(d, a.getChildren()[0]);
		assertNull(c.getParent());
		a.deactivateChildren();
		assertFalse(d.isActivated());
	}

	@Test
	public void clipsAndOverlaps() {
		int[] clip = { 0, 0, 50, 50 };
		// Clipping {0,0,50,50} to x 10, y 20, width 100, height 10 keeps x 10 and y 20; the width
		// becomes 50-10=40 and the height stays 10. A rect entirely past x 50 leaves a width below
		// 1.
		UiUtil.clipRect(clip, 10, 20, 100, 10);
		assertArrayEquals(new int[] { 10, 20, 40, 10 }, clip);
		UiUtil.clipRect(clip, 60, 0, 10, 10);
		assertTrue(clip[2] < 1);
		// Results: -1 for ranges that only touch at 5, 0 for a partial overlap, 1 when the first
		// contains the second, 2 when they are equal, and 3 when the first lies inside the second.
		assertEquals(-1, UiUtil.intervalRelation(0, 5, 5, 9));
		assertEquals(0, UiUtil.intervalRelation(0, 6, 5, 9));
		assertEquals(1, UiUtil.intervalRelation(0, 10, 2, 5));
		assertEquals(2, UiUtil.intervalRelation(2, 5, 2, 5));
		assertEquals(3, UiUtil.intervalRelation(2, 5, 0, 10));
		// A rect strictly inside gives 1, one inside but sharing the top and bottom edges gives 0,
		// and one starting at the right edge, x 10, gives -1.
		assertEquals(1, UiUtil.rectOverlap(0, 0, 10, 10, 2, 2, 3, 3));
		assertEquals(0, UiUtil.rectOverlap(0, 0, 10, 10, 2, 0, 3, 10));
		assertEquals(-1, UiUtil.rectOverlap(0, 0, 10, 10, 10, 0, 3, 3));
	}

	@Test
	public void focusSearchesSkipHiddenWidgetsAndLoop() {
		Widget parent = new Widget();
		parent.setSize(100, 100);
		Widget[] grid = new Widget[4];
		for (int i = 0; i < 4; i++) {
			grid[i] = new Widget();
			grid[i].setFocusable(true);
			// A 2x2 grid: index 0 at (0,0), 1 at (50,0), 2 at (0,50) and 3 at (50,50).
			grid[i].setPosition(i % 2 * 50, i / 2 * 50);
			parent.addChild(grid[i]);
		}
		// From widget 0, direction 4 gives 2, 16 gives 1 and 2 gives 2. With no current widget, 4
		// gives 1, and 3 finds nothing.
		assertSame(grid[2], UiUtil.findDirectional(parent, grid[0], 4));
		assertSame(grid[1], UiUtil.findDirectional(parent, grid[0], 16));
		assertSame(grid[2], UiUtil.findDirectional(parent, grid[0], 2));
		assertSame(grid[1], UiUtil.findDirectional(parent, null, 4));
		assertNull(UiUtil.findDirectional(parent, grid[0], 3));
		grid[1].setVisible(false);
		// With widget 1 hidden, the search goes from 0 to 2, and from the last widget it wraps to
		// 0. searchFocusable with false finds nothing after widget 3.
		assertSame(grid[2], UiUtil.findNextFocusable(parent, grid[0]));
		assertSame(grid[0], UiUtil.findNextFocusable(parent, grid[3]));
		assertNull(UiUtil.searchFocusable(parent, grid[3], false));
	}
}
