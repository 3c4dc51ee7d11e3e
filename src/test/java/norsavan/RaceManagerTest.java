/*
 * Checks how RaceManager picks a winner, leaves retired racers out, and routes placed cards to
 * lanes. The nearTheLine helper starts every racer 10 short of the 20000 finish, each with a
 * chosen timeScore.
 */
package norsavan;

import static org.junit.Assert.*;

import org.junit.Test;

public class RaceManagerTest {
	private static RaceManager nearTheLine(int[] timeScores) {
		RaceManager game = new RaceManager(0, timeScores.length);
		game.start();
		for (int i = 0; i < timeScores.length; i++) {
			game.racers[i].start(0);
			game.racers[i].distance = 19990;
			game.racers[i].timeScore = timeScores[i];
		}
		return game;
	}

	@Test
	public void theLowestTimeScoreAmongTheFinishersWinsAndIsHandedOn() {
		// Racer 0 is moved back so that it cannot finish; of the two finishers, racer 2 has the
		// lowest score, 100, and wins. The listener hears onEvent only on the update after the
		// race has stopped.
		RaceManager game = nearTheLine(new int[] { 900, 500, 100 });
		game.racers[0].distance = 0;
		Recorder panel = new Recorder();
		game.setListener(panel);
		game.update(100);
		assertEquals(2, game.winnerIndex);
		assertFalse(game.isActive());
		game.update(200);
		assertEquals("event null", panel.last);
	}

	@Test
	public void retiredRacersNeitherRunNorWin() {
		RaceManager game = nearTheLine(new int[] { 900, 500, 100 });
		// Racer 2 would win on score, but once retired it stays at 19990, and racer 1 wins
		// instead.
		game.retireRacer(2);
		Recorder panel = new Recorder();
		game.setListener(panel);
		game.update(100);
		assertEquals(1, game.winnerIndex);
		assertEquals(19990, game.racers[2].distance);
	}

	@Test
	public void placedCardsGoToTheLaneOfTheirRacerAndResetClearsThem() {
		RaceManager game = new RaceManager(0, 2);
		Card card = new Card(20);
		// The card records slot 3 and goes to lane 1's hand 3. reset empties the hands and sets
		// winnerIndex back to -1.
		game.placeCard(card, 1, 3);
		game.placeCard(new Card(20), 2, 0);
		assertEquals(3, card.slot);
		assertEquals(1, game.lanes[1].hands[3].size());
		game.reset();
		assertEquals(0, game.lanes[1].hands[3].size());
		assertEquals(-1, game.winnerIndex);
	}
}
