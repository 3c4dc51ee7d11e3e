/*
 * Walks the title flow: the notice, the menu with its focus marker, help and back, and a quit that
 * keeps the player's money for a later load.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import ui.ToggleButton;
import ui.Widget;

public class TitleTest {
	@Test
	public void noticeThenMenuWithFocusMarkerAndHelpThereAndBack() throws Exception {
		MainMenu root = Play.start();
		new TitleScreen().attach(root.overlay);
		Widget notice = Play.screen().getChildren()[0];
		assertTrue(notice.isVisible());
		// The first key only hides the notice; it leaves "play" focused instead of moving the
		// focus down.
		Play.keys(Play.DOWN);
		assertFalse(notice.isVisible());
		ToggleButton play = (ToggleButton) root.getFocus();
		assertEquals("play", play.getCustomText());
		Play.keys(Play.DOWN);
		ToggleButton help = (ToggleButton) root.getFocus();
		assertEquals("help", help.getCustomText());
		// Only the focused button has content, which is the focus marker; the button that lost
		// focus has none.
		assertNotNull(help.getContent());
		assertNull(play.getContent());
		Play.keys(Play.SELECT);
		assertTrue(root.panel.isVisible());
		Widget shown = root.panel.getChildren()[0];
		assertTrue(shown instanceof HelpScreen);
		Play.keys(Play.SELECT);
		assertFalse(root.panel.isVisible());
		assertSame(help, root.getFocus());
		// Two presses of up from "help" go past "play" and land on "quit".
		Play.keys(Play.UP, Play.UP);
		assertEquals("quit", ((ToggleButton) root.getFocus()).getCustomText());
		GameData.load(false);
		GameData.currentPlayer.money = 4321;
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof CrazyMIDlet);
		// Quitting ends the CrazyMIDlet, and load(true) afterwards reads back the 4321 set just
		// before. Quitting therefore saved the game.
		Play.keys(Play.SELECT);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CrazyMIDlet);
		GameData.load(true);
		assertEquals(4321, GameData.currentPlayer.money);
	}
}
