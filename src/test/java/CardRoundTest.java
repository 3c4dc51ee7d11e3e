/*
 * Drives a whole game round through key presses from the Play helper, checking focus names, panels
 * and the board's card grid. framed counts the runners that carry a red frame. The second test
 * empties the hand to reach the no-cards popup, then checks what the slot menu offers when the
 * hand is restored.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import ui.ToggleButton;
import ui.Widget;

public class CardRoundTest {
	@Test
	public void putACardFromTheHandRetractItThenEndTheRoundIntoTheRace() throws Exception {
		MainMenu root = Play.start();
		BattleScreen battle = Play.round();
		// A round starts with the focus on the first slot of the first row.
		assertEquals("putCard:0:0", root.getFocus().name);
		Play.keys(Play.DOWN, Play.UP);
		// Moving down and back up leaves exactly one runner framed.
		assertEquals(1, framed(battle.board));
		// Key code -4 moves the focus one slot along, from putCard:0:0 to putCard:0:1.
		Play.keys(-4);
		assertEquals("putCard:0:1", root.getFocus().name);
		Play.keys(Play.SELECT, Play.SELECT);
		assertTrue(root.panel.getChildren()[0] instanceof PutCardPanel);
		Play.keys(-4);
		assertEquals("20", root.getFocus().name);
		// Choosing card 60 places it in slot [0][1], takes it out of the hand and puts its picture
		// on the slot.
		Play.keys(-3, Play.SELECT);
		assertFalse(root.panel.isVisible());
		assertEquals(60, battle.board.cards[0][1][0]);
		assertEquals(0, GameData.currentPlayer.countOf(60));
		assertNotNull(battle.slots[0][1].getDrawable());

		// Selecting the filled slot twice takes the card back into the hand.
		Play.keys(Play.SELECT, Play.SELECT);
		assertEquals(0, battle.board.cards[0][1][0]);
		assertEquals(1, GameData.currentPlayer.countOf(60));

		TrackPanel track = battle.board;
		Play.keys(Play.DOWN);
		Play.keys(Play.SELECT, Play.DOWN, Play.DOWN, Play.SELECT);
		assertTrue(Play.screen() instanceof RacePanel);
		assertEquals(1, framed(track));
		int dealt = 0;
		for (int row = 0; row < track.cards.length; row++) {
			for (int slot = 0; slot < 4; slot++) {
				dealt += track.cards[row][slot][0] != 0 ? 1 : 0;
			}
		}
		// Once the round has moved into the race, exactly two slots across all rows hold a card.
		assertEquals(2, dealt);
	}

	/** Runners whose red frame is on. */
	private static int framed(TrackPanel track) throws Exception {
		// The border field is private; setOverlay sets it, so a non-null value means the red frame
		// is on.
		Field border = Widget.class.getDeclaredField("border");
		border.setAccessible(true);
		int n = 0;
		for (int i = 0; i < track.runners.length; i++) {
			n += border.get(track.runners[i]) != null ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anEmptyHandIsToldSoAndTheMenuStopsOfferingPutAtMaxCards() throws Exception {
		MainMenu root = Play.start();
		Play.round();
		Widget slot = root.getFocus();
		int[] hand = GameData.currentPlayer.items;
		// The hand is emptied directly, and restored further down so the rest of the test has
		// cards.
		GameData.currentPlayer.items = new int[0];
		Play.keys(Play.SELECT, Play.SELECT);
		MessageDialog popup = (MessageDialog) root.getFocus().getParent();
		assertEquals("您当前没有卡片", popup.messageLabel.getLabel());
		Play.keys(Play.SELECT);
		assertFalse(popup.isVisible());
		assertFalse(root.panel.isVisible());
		// Closing the popup also closes the panel and returns the focus to the slot it came from.
		assertSame(slot, root.getFocus());

		GameData.currentPlayer.items = hand;
		Play.keys(Play.SELECT, Play.SELECT, Play.SELECT, -4, Play.SELECT, Play.SELECT, Play.SELECT, -4);
		Play.keys(Play.SELECT);
		// With the hand restored, this sequence ends on a button whose custom text is "hidden".
		assertEquals("hidden", ((ToggleButton) root.getFocus()).getCustomText());
	}
}
