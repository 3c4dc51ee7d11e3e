/*
 * Plays one race through the UI: a card is placed, the race runs frame by frame, focus follows a
 * runner, and the result screen appears. The holds helper scans a lane hand for a card code.
 */
import static org.junit.Assert.*;

import norsavan.Card;
import norsavan.RaceManager;

import org.junit.Test;

import util.ObjectList;

public class RaceTest {
	private static boolean holds(ObjectList hand, int code) {
		for (int i = 0; i < hand.size(); i++) {
			if (((Card) hand.get(i)).code == code) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aRaceWithACardRunsToItsWinnerWhoIsHandedOn() throws Exception {
		MainMenu root = Play.start();
		BattleScreen battle = Play.round();
		RaceManager game = battle.game;
		TrackPanel track = battle.board;
		Play.keys(Play.SELECT, Play.SELECT, Play.SELECT);
		// The key sequence places card 60 in the first hand of lane 0.
		Play.keys(Play.SELECT, Play.DOWN, Play.DOWN, Play.SELECT);
		assertTrue(holds(game.lanes[0].hands[0], 60));
		int games = GameData.totalGames;
		Play.frames(130);
		assertTrue(game.racers[0].distance > 0);
		assertSame(track.runners[0], root.getFocus());
		// Pressing down moves focus from runner 0 to runner 1 and makes the track's leaderIndex 1.
		// By this point card 60 has left the hand.
		Play.keys(Play.DOWN);
		assertEquals(1, track.leaderIndex);
		assertSame(track.runners[1], root.getFocus());
		assertFalse(holds(game.lanes[0].hands[0], 60));
		assertTrue(Play.await(GameScreen.class, 40) instanceof GameScreen);
		assertEquals(games + 1, GameData.totalGames);
		assertTrue(game.racers[game.winnerIndex].finished);
		// A finished winner is drawn at trackPos plus a fifth of its progress.
		assertEquals(track.runners[game.winnerIndex].getX(),
				RaceScreen.trackPos + game.racers[game.winnerIndex].progress / 5);
	}
}
