/*
 * Checks the static card tables of Card and the stats that a Card's code gives it. The tables are
 * indexed in parallel, with two descriptions per card.
 */
package norsavan;

import static org.junit.Assert.*;

import org.junit.Test;

public class CardTest {
	@Test
	public void tablesRunInParallelAndUnknownCodesFallBackToTheFirstCard() {
		assertEquals(Card.codes.length, Card.signs.length);
		assertEquals(Card.codes.length, Card.prices.length);
		assertEquals(2 * Card.codes.length, Card.descriptions.length);
		assertEquals("顺风", Card.getName(22));
		assertEquals("高级,持续加速2赛段", Card.getDescription(22));
		assertEquals(500, Card.getPrice(90));
		assertEquals(-1, Card.getSign(71));
		// Code 99 is not in the table, so its lookups fall back to the first card: the same name
		// as code 1 and a price of 200.
		assertEquals(Card.getName(1), Card.getName(99));
		assertEquals(200, Card.getPrice(99));
	}

	@Test
	public void statsFollowTheEffectTypeAndVariant() {
		Card major = new Card(22);
		assertEquals(80, major.speedDelta);
		assertEquals(2, major.charges);
		assertEquals(-30, new Card(31).speedDelta);
		assertEquals(1, new Card(31).charges);
		assertEquals(-80, new Card(52).accelDelta);
		assertEquals(-4000, new Card(71).staminaDelta);
		assertEquals(0, new Card(71).charges);
		assertEquals(800, new Card(10).stunDelta);
		assertEquals(1200, new Card(11).stunDelta);
		assertEquals(2, new Card(90).charges);
		assertEquals(0, new Card(81).charges);
		// Card 10 (stunDelta 800) ranges to 700 and card 11 (1200) to 1100, each 100 below the
		// stun. Card 60 gives a single point, and card 20 has no range at all.
		assertArrayEquals(new int[] { 100, 700 }, Card.getRange(new Card(10)));
		assertArrayEquals(new int[] { 100, 1100 }, Card.getRange(new Card(11)));
		assertArrayEquals(new int[] { 200, 200 }, Card.getRange(new Card(60)));
		assertNull(Card.getRange(new Card(20)));
	}
}
