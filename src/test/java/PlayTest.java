/*
 * Walks the title screen twice: once into a new game, which must end on a BattleScreen with level
 * 0 and 1000 money, and once into the continue entry, which must bring back values written by
 * GameData.save.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import ui.ToggleButton;

public class PlayTest {
	@Test
	public void newGameReachesTheIntroAndTheRoundAndASaveComesBack() throws Exception {
		MainMenu root = Play.start();
		try {
			// The exception is swallowed so that the test also runs when no store exists yet.
			RecordStore.deleteRecordStore(GameData.recordStoreName);
		} catch (Exception e) {
		}
		GameData.firstLaunch = true;
		new TitleScreen().attach(root.overlay);
		Play.keys(Play.SELECT, Play.SELECT);
		assertTrue(Play.await(BattleScreen2.class, 10) instanceof BattleScreen2);
		assertEquals(0, GameData.levelIndex);
		assertEquals(1000, GameData.currentPlayer.money);
		Play.frames(25);
		Play.keys(Play.SELECT);
		Play.frames(25);
		Play.keys(Play.SELECT);
		Play.frames(2);
		assertTrue(Play.screen() instanceof BattleScreen);

		GameData.currentPlayer.money = 1234;
		GameData.opponentMoney[0] = 777;
		GameData.save();
		// The in-memory state is cleared, so the later asserts can pass only if the values were
		// read back from the store.
		GameData.currentPlayer = null;
		GameData.opponentMoney = null;
		new TitleScreen().attach(root.overlay);
		Play.keys(Play.SELECT, Play.SELECT);
		assertEquals("new", ((ToggleButton) root.getFocus()).getCustomText());
		// The menu focuses "new" first; moving down selects the entry that loads the saved game.
		Play.keys(Play.DOWN, Play.SELECT);
		assertTrue(Play.await(BattleScreen2.class, 10) instanceof BattleScreen2);
		assertEquals(1234, GameData.currentPlayer.money);
		assertEquals(777, GameData.opponentMoney[0]);
	}
}
