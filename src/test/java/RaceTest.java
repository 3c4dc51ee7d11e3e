import static org.junit.Assert.*;

import norsavan.RaceManager;

import org.junit.Test;

public class RaceTest {
	@Test
	public void aRaceWithACardRunsToItsWinnerWhoIsHandedOn() throws Exception {
		MainMenu root = Play.start();
		BattleScreen battle = Play.round();
		RaceManager game = battle.game;
		TrackPanel track = battle.board;
		Play.keys(Play.SELECT, Play.SELECT, Play.SELECT);
		Play.keys(Play.SELECT, Play.DOWN, Play.DOWN, Play.SELECT);
		assertEquals(1, game.lanes[0].hands[0].size());
		int games = GameData.totalGames;
		Play.frames(110);
		assertTrue(game.racers[0].distance > 0);
		assertSame(track.runners[0], root.getFocus());
		Play.keys(Play.DOWN);
		assertEquals(1, track.leaderIndex);
		assertSame(track.runners[1], root.getFocus());
		assertEquals(0, game.lanes[0].hands[0].size());
		assertTrue(Play.await(GameScreen.class, 40) instanceof GameScreen);
		assertEquals(games + 1, GameData.totalGames);
		assertTrue(game.racers[game.winnerIndex].finished);
		assertEquals(track.runners[game.winnerIndex].getX(),
				RaceScreen.trackPos + game.racers[game.winnerIndex].progress / 5);
	}
}
