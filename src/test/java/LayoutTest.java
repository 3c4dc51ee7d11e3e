/*
 * Checks the layout arithmetic of MainMenu and the text fitting of UiUtil, using widgets whose
 * sizes are fixed by the sized helper. The last two tests need the running game from Play.start
 * before they call into it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import ui.UiUtil;
import ui.Widget;
import util.ObjectList;

public class LayoutTest {
	private static Widget sized(int w, int h) {
		Widget widget = new Widget();
		widget.setBounds(new int[] { w, h });
		return widget;
	}

	@Test
	public void aColumnStacksAndCentresAndAFlowWrapsRows() {
		Widget column = new Widget();
		column.addChild(sized(10, 10));
		column.addChild(sized(30, 20));
		// With children of 10x10 and 30x20 and a gap of 4, the column takes the widest width, 30,
		// and a height of 10+4+20=34. The narrow child is centred at (30-10)/2=10, and the second
		// child starts at 10+4=14.
		MainMenu.layoutColumn(column, 4);
		assertEquals(30, column.getWidth());
		assertEquals(34, column.getHeight());
		assertEquals(10, column.getChildren()[0].getX());
		assertEquals(14, column.getChildren()[1].getY());

		Widget flow = new Widget();
		flow.setSize(100, 100);
		flow.addChild(sized(40, 10));
		flow.addChild(sized(40, 12));
		flow.addChild(sized(30, 10));
		flow.addChild(sized(120, 10));
		flow.addChild(sized(10, 10));
		// Inside width 100, with a gap of 4 across and 2 down, the third child would end at
		// 40+4+40+4+30=118, so it wraps to y 12+2=14. The 120-wide child gets a row of its own at
		// 14+10+2=26, and the last child starts the next row at 38.
		MainMenu.layoutFlow(flow, 4, 2);
		Widget[] c = flow.getChildren();
		assertEquals(44, c[1].getX());
		assertEquals(0, c[2].getX());
		assertEquals(14, c[2].getY());
		assertEquals(26, c[3].getY());
		assertEquals(38, c[4].getY());
	}

	@Test
	public void moveTowardStepsAndSnapsOnArrival() throws Exception {
		MainMenu root = Play.start();
		Widget w = new Widget();
		assertFalse(root.moveToward(w, 16, 20, 30, 5));
		assertEquals(20, w.getX());
		assertFalse(root.moveToward(w, 16, 20, 30, 5));
		// Arrival is reported only on the third identical call, and the widget then sits exactly
		// on the target 30.
		assertTrue(root.moveToward(w, 16, 20, 30, 5));
		assertEquals(30, w.getX());
		assertFalse(root.moveToward(w, 2, 10, 30, -5));
		assertEquals(-5, w.getY());
		assertTrue(root.moveToward(w, 99, 10, 0, 0));
	}

	@Test
	public void textWrapsToTheWidthAndEveryPieceTakesACharacter() throws Exception {
		Play.start();
		Font font = Font.getDefaultFont();
		int w = font.charWidth('m');
		assertEquals(2, UiUtil.charsFitIndex(font, "mmmm", 0, 2 * w + 1, false));
		// Even a width of 1 consumes one character, so wrapping "mmmmm" two per line gives "mm",
		// "mm", "m".
		assertEquals(3, UiUtil.charsFitIndex(font, "mmmm", 2, 1, false));
		assertEquals(0, UiUtil.charsFitIndex(font, "", 0, 100, false));
		ObjectList lines = new ObjectList();
		UiUtil.wrapText(font, "mmmmm", 2 * w + 1, 2 * w + 1, lines);
		assertEquals(3, lines.size());
		assertEquals("m", lines.get(2));
	}
}
