/*
 * Checks how cards change a single Racer, how bonuses wear off as tickShield counts down their
 * charges, and how update steps distance and time. A Recorder keeps the last event the racer
 * reports.
 */
package norsavan;

import static org.junit.Assert.*;

import org.junit.Test;

public class RacerTest {
	@Test
	public void speedBonusesLastTheirChargesInCheckpoints() {
		Racer racer = new Racer(0);
		Recorder view = new Recorder();
		racer.setListener(view);
		racer.applyCard(new Card(20));
		// Card 20 adds 15 and card 22 adds 80, so the total bonus is 95 on top of the base speed.
		racer.applyCard(new Card(22));
		assertEquals(95, racer.speedBonus);
		assertEquals(racer.baseSpeed + 95, racer.getSpeed());
		// Each tickShield uses one charge: card 20 has one and expires first, leaving 80, and card
		// 22 expires on the second tick. The view hears the remaining count.
		racer.tickShield();
		assertEquals(80, racer.speedBonus);
		assertEquals("three 0 1 -1", view.last);
		racer.tickShield();
		assertEquals(0, racer.speedBonus);
		assertEquals("three 0 0 -1", view.last);
	}

	@Test
	public void accelerationAndStaminaCards() {
		Racer racer = new Racer(0);
		int acceleration = racer.acceleration;
		// Card 41 adds 40 to acceleration and card 42 adds 80, for 120 in all. The two wear off on
		// successive ticks, 40 first.
		racer.applyCard(new Card(41));
		assertEquals(40, racer.accelBonus);
		assertEquals(acceleration + 40, racer.acceleration);
		racer.applyCard(new Card(42));
		assertEquals(acceleration + 120, racer.acceleration);
		racer.tickShield();
		assertEquals(acceleration + 80, racer.acceleration);
		racer.tickShield();
		assertEquals(acceleration, racer.acceleration);
		int stamina = racer.stamina;
		racer.applyCard(new Card(70));
		assertEquals(stamina - 2000, racer.stamina);
	}

	@Test
	public void aStunAddsItsTimeToTheScoreAndWearsOff() {
		Racer racer = new Racer(0);
		Recorder view = new Recorder();
		racer.setListener(view);
		racer.start(0);
		racer.applyCard(new Card(10));
		assertTrue(racer.stunned);
		// The 800 stun is added to timeScore at once, and the racer does not move while stunned.
		// It is still stunned at 900 and free by 1000.
		assertEquals(800, racer.timeScore);
		racer.update(500);
		assertEquals(0, racer.distance);
		racer.update(900);
		assertTrue(racer.stunned);
		racer.update(1000);
		assertFalse(racer.stunned);
		assertEquals("two 3 -1", view.last);
	}

	@Test
	public void aCategoryCardChangesTheRulesAndAShieldBlocksCards() {
		Racer racer = new Racer(0);
		racer.applyCard(new Card(81));
		assertEquals(1, racer.category);
		assertEquals(RaceRules.baseSpeeds[1][0], racer.baseSpeed);
		assertEquals(RaceRules.staminaLimits[1], racer.fatigueLimit);
		racer.applyCard(new Card(90));
		racer.applyCard(new Card(20));
		assertEquals(0, racer.speedBonus);
		racer.tickShield();
		assertTrue(racer.shielded);
		racer.tickShield();
		assertFalse(racer.shielded);
	}

	@Test
	public void aRacerFinishesAt20000AndStepsEvery100Ms() {
		Racer racer = new Racer(0);
		Recorder view = new Recorder();
		racer.setListener(view);
		racer.start(0);
		racer.update(250);
		// Movement comes in whole 100 ms steps: 250 ms gives two steps, so timeScore is 200 and
		// the distance is twice the base speed.
		assertEquals(200, racer.timeScore);
		assertEquals(2 * RaceRules.baseSpeeds[0][0], racer.distance);
		racer.distance = 19999;
		// From 19999, one more step crosses the 20000 finish, and the view hears event 4.
		racer.update(350);
		assertTrue(racer.finished);
		assertEquals("two 4 -1", view.last);
	}

	@Test
	public void levelAndCategoryOutOfRangeAreIgnoredAndTheStaminaRatioIsClamped() {
		Racer racer = new Racer(0);
		// Level 4 and category -1 are out of range, so both values stay at 0.
		RaceRules.setLevel(racer, 4);
		RaceRules.setCategory(racer, -1);
		assertEquals(0, racer.level);
		assertEquals(0, racer.category);
		racer.stamina = 0;
		racer.speed = 0;
		RaceRules.updateStamina(racer);
		// With stamina at 0, speed is clamped to 21/50 of getSpeed.
		assertEquals(racer.getSpeed() * 21 / 50, racer.speed);
	}
}
