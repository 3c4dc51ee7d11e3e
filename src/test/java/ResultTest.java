/*
 * Checks money and level outcomes after a race. Each result is a GameScreen built on a fresh
 * RaceManager and TrackPanel, and is driven to its next screen with Play.confirmUntil. Every test
 * starts from GameData.load(false) and then adjusts money or level before attaching the result.
 */
import static org.junit.Assert.*;

import norsavan.RaceManager;

import org.junit.Test;

public class ResultTest {
	private static GameScreen result(int winner) throws Exception {
		// One racer per entry in GameData.playerNames, on a 240x320 track.
		RaceManager game = new RaceManager(0, GameData.playerNames.length);
		TrackPanel track = new TrackPanel(game, 240, 320);
		return new GameScreen(winner, game, track);
	}

	@Test
	public void aWinThatBankruptsTheLastOpponentClearsTheLevel() throws Exception {
		MainMenu root = Play.start();
		GameData.load(false);
		GameData.opponentMoney[0] = 300;
		result(0).attach(root.overlay);
		// The opponent's 300 moves to the player, 1000+300=1300, which leaves that opponent at 0.
		// The level is then cleared: level 1 has two opponents and a stake of 400.
		assertEquals(1300, GameData.currentPlayer.money);
		assertEquals(15, GameData.cardsWon);
		assertTrue(Play.confirmUntil(BattleScreen2.class) instanceof BattleScreen2);
		assertEquals(1, GameData.levelIndex);
		assertEquals(2, GameData.opponentMoney.length);
		assertEquals(400, GameData.stake);
	}

	@Test
	public void aLossThatLeavesLessThanTheStakeEndsTheGame() throws Exception {
		MainMenu root = Play.start();
		GameData.load(false);
		GameData.currentPlayer.money = 300;
		result(1).attach(root.overlay);
		assertEquals(0, GameData.currentPlayer.money);
		// The player's 300 goes to opponent 0, 1000+300=1300, and a balance of 0 ends the game at
		// the title.
		assertEquals(1300, GameData.opponentMoney[0]);
		assertTrue(Play.confirmUntil(TitleScreen.class) instanceof TitleScreen);
	}

	@Test
	public void aWinWithOpponentsLeftGoesToTheNextBattleOfTheLevel() throws Exception {
		MainMenu root = Play.start();
		GameData.load(false);
		result(0).attach(root.overlay);
		// A win takes 300 from opponent 0, 1000 to 700, and the next battle stays on level 0.
		assertEquals(700, GameData.opponentMoney[0]);
		assertTrue(Play.confirmUntil(BattleScreen.class) instanceof BattleScreen);
		assertEquals(0, GameData.levelIndex);
	}

	@Test
	public void clearingTheLastLevelShowsTheFinalSummaryThenTheTitle() throws Exception {
		MainMenu root = Play.start();
		GameData.load(false);
		// nextLevel returns false once no level follows, which leaves levelIndex at 5. Every
		// opponent is then set to exactly the stake.
		while (GameData.nextLevel()) {
		}
		assertEquals(5, GameData.levelIndex);
		for (int i = 0; i < GameData.opponentMoney.length; i++) {
			GameData.opponentMoney[i] = GameData.stake;
		}
		result(0).attach(root.overlay);
		assertTrue(Play.confirmUntil(TitleScreen.class) instanceof TitleScreen);
		assertEquals(5, GameData.levelIndex);
	}
}
