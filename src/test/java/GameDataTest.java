/*
 * Checks the static bookkeeping of GameData, playRound and nextLevel, on a level-two setup rebuilt
 * before every test. The setup has a 400 stake, a fresh player and two opponents holding 1000 and
 * 600. Each test then reads the money, counters and seat lists straight from the static fields.
 */
import static org.junit.Assert.*;

import norsavan.Player2;
import norsavan.RaceRules;

import org.junit.Before;
import org.junit.Test;

public class GameDataTest {
	@Before
	public void levelTwo() {
		GameData.currentPlayer = new Player2();
		GameData.currentPlayer.setup("me");
		GameData.levelIndex = 1;
		GameData.stake = 400;
		GameData.opponentMoney = new int[] { 1000, 600 };
		GameData.playerNames = new String[] { "me", "a", "b" };
		GameData.totalGames = 0;
		GameData.wonGames = 0;
	}

	@Test
	public void everyoneStillInPaysAndTheWinnerTakesThePot() {
		// Seat 1 wins: the player ends at 600, the winner at 1800, and the opponent who started at
		// 600 ends at 0. The round does not clear the level.
		assertFalse(GameData.playRound(1));
		assertEquals(600, GameData.currentPlayer.money);
		assertEquals(800, GameData.lostCount);
		assertEquals(600 + 1200, GameData.opponentMoney[0]);
		assertEquals(0, GameData.opponentMoney[1]);
		assertEquals(1, GameData.totalGames);
		assertEquals(0, GameData.wonGames);
	}

	@Test
	public void whenNoOpponentCanPayTheLevelIsClearedWithItsCards() {
		GameData.opponentMoney = new int[] { 700, 0 };
		int cards = GameData.currentPlayer.countItems();
		// The player wins against the only opponent still in, who ends at 0. playRound returns
		// true, and 30 cards are added to the hand.
		assertTrue(GameData.playRound(0));
		assertEquals(0, GameData.opponentMoney[0]);
		// The player's 1000, less the 400 stake, plus an 800 pot.
		assertEquals(1000 - 400 + 800, GameData.currentPlayer.money);
		assertEquals(1, GameData.wonGames);
		assertEquals(2 * 15, GameData.cardsWon);
		assertEquals(cards + 30, GameData.currentPlayer.countItems());
	}

	@Test
	public void anOpponentWhoFellBelowTheStakeButWonStaysIn() {
		GameData.opponentMoney = new int[] { 500, 0 };
		int cards = GameData.currentPlayer.countItems();
		// The winning opponent keeps playing, so the level is not cleared and the hand gets no
		// cards.
		assertFalse(GameData.playRound(1));
		assertEquals(400 + 400, GameData.opponentMoney[0]);
		assertEquals(cards, GameData.currentPlayer.countItems());
	}

	@Test
	public void nextLevelSeatsItsOpponentsAndStopsAtTheLast() {
		// Going up from level 1 seats one opponent, whose money, name and stake all come from
		// RaceRules at index 2.
		assertTrue(GameData.nextLevel());
		assertEquals(2, GameData.levelIndex);
		assertArrayEquals(new int[] { RaceRules.tierRewards[2] }, GameData.opponentMoney);
		assertEquals(RaceRules.categoryNames[2], GameData.playerNames[1]);
		assertEquals(RaceRules.tierCosts[2], GameData.stake);
		GameData.levelIndex = RaceRules.cardPools.length - 1;
		// At the last pool index nextLevel returns false and the index stays.
		assertFalse(GameData.nextLevel());
		assertEquals(RaceRules.cardPools.length - 1, GameData.levelIndex);
	}
}
