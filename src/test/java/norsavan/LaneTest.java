/*
 * Checks how a Lane places cards by racer distance, fires them as the racer passes, and tracks
 * stages and the finish. The placed helper sets a card's slot before placing it, because the sort
 * key is derived from the slot.
 */
package norsavan;

import static org.junit.Assert.*;

import org.junit.Test;

public class LaneTest {
	private static Card placed(Lane lane, int code, int slot) {
		Card card = new Card(code);
		card.slot = slot;
		lane.placeCard(card);
		return card;
	}

	@Test
	public void keysPutSlots5000ApartAndCards150ApartAndSlotsOutOfRangeAreIgnored() {
		Lane lane = new Lane(new int[4]);
		assertEquals(300, placed(lane, 20, 0).sortKey);
		placed(lane, 20, 2);
		// Slot 2 starts at 300+2*5000=10300, and a second card in the same slot adds 150, giving
		// 10450. Slots 4 and -1 fall outside the four hands, so those cards keep a key of -1.
		assertEquals(10450, placed(lane, 20, 2).sortKey);
		assertEquals(-1, placed(lane, 20, 4).sortKey);
		assertEquals(-1, placed(lane, 20, -1).sortKey);
	}

	@Test
	public void aCardFiresOnlyWithin30OfItsKey() {
		Lane lane = new Lane(new int[4]);
		Racer racer = new Racer(0);
		Recorder tray = new Recorder();
		lane.setListener(tray);
		Card speed = placed(lane, 20, 0);
		Recorder circle = new Recorder();
		speed.setListener(circle);
		// The key is 300: at distance 270, 30 short, nothing fires; at 271 the card applies its
		// 15, tells its own listener onEvent(null), and leaves the hand.
		racer.distance = 270;
		lane.advance(racer);
		assertEquals(0, racer.speedBonus);
		assertEquals("", circle.last);
		racer.distance = 271;
		lane.advance(racer);
		assertEquals(15, racer.speedBonus);
		assertEquals("event null", circle.last);
		assertEquals(0, lane.hands[0].size());
	}

	@Test
	public void aSurfaceCardChangesTheLevelAndTellsTheTray() {
		Lane lane = new Lane(new int[4]);
		Racer racer = new Racer(0);
		Recorder tray = new Recorder();
		lane.setListener(tray);
		placed(lane, 3, 0);
		racer.distance = 290;
		lane.advance(racer);
		assertEquals(2, racer.level);
		assertEquals(RaceRules.baseSpeeds[0][2], racer.baseSpeed);
		assertEquals(RaceRules.levelRates[2], racer.fatigueRate);
		assertEquals("two 0 2", tray.last);
	}

	@Test
	public void aShieldAbsorbsOneCardAndStopsThatCall() {
		Lane lane = new Lane(new int[4]);
		Racer racer = new Racer(0);
		racer.applyCard(new Card(90));
		assertTrue(racer.shielded);
		// The two cards get keys 300 and 450, and both are passed at 600. The shield absorbs the
		// first, and that call then stops, so the second card stays in the hand and the speed
		// bonus stays 0.
		placed(lane, 30, 0);
		placed(lane, 30, 0);
		racer.distance = 600;
		lane.advance(racer);
		assertEquals(0, racer.speedBonus);
		assertEquals(1, lane.hands[0].size());
	}

	@Test
	public void checkpointsMoveTheStageOneAtATimeAndTheLaneFinishesAt20350() {
		Lane lane = new Lane(new int[4]);
		Racer racer = new Racer(0);
		racer.distance = 5001;
		lane.advance(racer);
		assertEquals(1, racer.stage);
		// 16000 advances the stage only from 1 to 2 in one call.
		racer.distance = 16000;
		lane.advance(racer);
		assertEquals(2, racer.stage);
		racer.distance = 20350;
		lane.advance(racer);
		assertTrue(lane.finished);
		lane.restart();
		assertFalse(lane.finished);
	}
}
