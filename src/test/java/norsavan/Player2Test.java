/*
 * Checks the item list, money rules and serialization of Player2. Items are kept as code/count
 * pairs in one flat array, in the order they were first added.
 */
package norsavan;

import static org.junit.Assert.*;

import io.DataBuffer;

import org.junit.Test;

public class Player2Test {
	@Test
	public void itemsAddUpAndRemoveOneAtATime() {
		Player2 player = new Player2();
		assertTrue(player.addItem(20, 2));
		assertTrue(player.addItem(30, 1));
		// Adding an existing code adds to its count instead of creating a new pair. A code of 0 or
		// a count of 0 is refused.
		assertTrue(player.addItem(20, 3));
		assertFalse(player.addItem(0, 1));
		assertFalse(player.addItem(40, 0));
		assertEquals(5, player.countOf(20));
		assertEquals(6, player.countItems());
		assertTrue(player.removeItem(30));
		// Removing the last copy of a code deletes its pair, and later pairs close the gap without
		// changing their order.
		assertArrayEquals(new int[] { 20, 5 }, player.items);
		player.addItem(30, 1);
		player.addItem(40, 1);
		player.removeItem(30);
		assertArrayEquals(new int[] { 20, 5, 40, 1 }, player.items);
		assertFalse(player.removeItem(30));
		assertFalse(player.removeItem(0));
	}

	@Test
	public void moneyIsNeverSpentPastTheBalance() {
		Player2 player = new Player2();
		player.setup("me");
		// setup gives a balance of 1000. A spend above the balance or of 0 is refused, and
		// spending exactly the balance leaves 0.
		assertFalse(player.spendMoney(1001));
		assertFalse(player.spendMoney(0));
		assertTrue(player.spendMoney(1000));
		assertEquals(0, player.money);
		assertFalse(player.addMoney(-5));
	}

	@Test
	public void whatWriteToWritesReadFromReads() {
		Player2 player = new Player2();
		player.setup("自己");
		player.rating = -3;
		player.streak = 7;
		DataBuffer buffer = new DataBuffer();
		player.writeTo(buffer);
		Player2 copy = new Player2();
		copy.readFrom(new DataBuffer(buffer.toByteArray()));
		assertEquals("自己", copy.name);
		assertEquals(1000, copy.money);
		assertArrayEquals(player.items, copy.items);
		assertEquals(-3, copy.rating);
		assertEquals(7, copy.streak);
	}
}
