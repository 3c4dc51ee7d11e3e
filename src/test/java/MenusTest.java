/*
 * Drives the soft-key menus of a running card round through Play: the shop buys and refuses, the
 * info and help screens open and return, and the options toggle sound. Each key press is followed
 * by one painted frame, and every step depends on the focus left by the step before it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import ui.ToggleButton;
import ui.Widget;

public class MenusTest {
	private static String focused(MainMenu root) {
		return ((ToggleButton) root.getFocus()).getCustomText();
	}

	@Test
	public void shopBuysAndRefusesInfoAndHelpOpenAndReturnAndOptionsToggleSound() throws Exception {
		MainMenu root = Play.start();
		Play.round();
		// The focused card slot is where each menu must hand focus back to.
		Widget slot = root.getFocus();
		Play.keys(Play.SOFT_LEFT);
		assertEquals("shop", focused(root));
		Play.keys(Play.SOFT_LEFT);
		assertSame(slot, root.getFocus());

		// The shop opens with item 20 selected, and its label shows a count of 4 for that card.
		Play.keys(Play.SOFT_LEFT, Play.SELECT);
		ShopScreen shop = (ShopScreen) root.panel.getChildren()[1];
		assertEquals(20, shop.selectedIndex);
		assertTrue(shop.label.getLabel().indexOf("已有4张") > 0);
		// One purchase raises the count to 5 and takes 20 off the starting 1000 money.
		Play.keys(Play.SELECT, Play.SELECT);
		assertEquals(5, GameData.currentPlayer.countOf(20));
		assertEquals(980, GameData.currentPlayer.money);
		assertTrue(shop.label.getLabel().indexOf("已有5张") > 0);

		GameData.currentPlayer.money = 10;
		// With only 10 money the purchase is refused: the count stays at 5 and a MessageDialog
		// takes focus. Dismissing the dialog leaves the shop in place.
		Play.keys(Play.SELECT, Play.SELECT);
		assertEquals(5, GameData.currentPlayer.countOf(20));
		MessageDialog popup = (MessageDialog) root.getFocus().getParent();
		assertEquals("钱不够", popup.messageLabel.getLabel());
		assertEquals("无法购买", shop.validatePurchase(20, 0));
		Play.keys(Play.SELECT);
		assertSame(shop, root.panel.getChildren()[1]);

		Play.keys(Play.SOFT_LEFT);
		assertEquals("return", focused(root));
		Play.keys(Play.SELECT);
		assertFalse(root.panel.isVisible());
		assertSame(slot, root.getFocus());

		// Down then select from the menu adds a StatsPanel as the panel's last child. The longer
		// sequence closes it and opens help, which sits first in the panel.
		Play.keys(Play.SOFT_LEFT, Play.DOWN, Play.SELECT);
		assertTrue(root.panel.getChildren()[root.panel.getChildren().length - 1] instanceof StatsPanel);
		Play.keys(Play.SOFT_LEFT, Play.SELECT, Play.SOFT_LEFT, Play.DOWN, Play.DOWN, Play.SELECT);
		assertTrue(root.panel.getChildren()[0] instanceof HelpScreen);
		Play.keys(Play.SELECT);
		assertSame(slot, root.getFocus());

		boolean sound = GameData.soundOn;
		// The right soft key opens options. Each select there flips GameData.soundOn, and the
		// button label follows the current state.
		Play.keys(Play.SOFT_RIGHT, Play.SELECT);
		assertEquals(!sound, GameData.soundOn);
		Play.keys(Play.SOFT_RIGHT);
		assertEquals(sound ? "静音" : "放音", ((ToggleButton) root.getFocus()).getLabel());
		Play.keys(Play.SELECT);
		assertEquals(sound, GameData.soundOn);
	}
}
