/*
 * RaceRules holds tuning tables indexed by racer category and terrain level, plus static functions
 * that copy them onto a Racer. setCategory and setLevel both reload baseSpeed and baseAcceleration
 * from [category][level], so the base values stay consistent whichever runs last. updateStamina is
 * one simulation step, which Racer.update runs once per 100 ms of accumulated time.
 */
package norsavan;

public final class RaceRules
{
	public static final int[] levelRates =
	{
		3, 4, 5, 6
	};
	// [category][level]
	public static final int[][] baseSpeeds =
	{
		{198, 198, 194, 192},
		{200, 194, 190, 190},
		{194, 194, 196, 194},
		{192, 192, 192, 194}
	};
	// [category][level]
	public static final int[][] baseAccelerations =
	{
		{630, 650, 640, 640},
		{620, 620, 620, 620},
		{640, 650, 670, 660},
		{650, 650, 670, 680}
	};

	public static final int[] staminaLimits =
	{
		80000, 80000, 82000, 85000
	};

	public static final String[] categoryNames =
	{
		"恰恰", "破孩甲", "妖精姐姐", "路边小侠", "外星人"
	};

	public static final int[][] cardPools =
	{
		{0},
		{0,1},
		{2},
		{3},
        {2,3},
		{4, 4, 4}
	};

	public static final int[] tierCosts =
	{
		300, 400, 800, 1000, 2500, 4000
	};

	public static final int[] tierRewards =
	{
		1000, 1600, 3200, 5000, 10000, 20000
	};

	/**
	 * Card layouts grouped in six tiers. Every value in them is a code found in Card.codes.
	 */
	public static final int[][][] trackCards =
	{
		{
			{60, 80, 20, 20, 20, 30, 30, 30, 40, 40, 50}
		},
		{
			{10, 81, 51, 31, 61, 31, 21, 71, 41, 41, 51, 60},
			{80, 1, 10, 71, 60, 31, 31, 70, 51, 51, 51, 71}
		},
		{
			{82, 3, 42, 41, 21, 21, 22, 71, 41, 41, 31, 32}
		},
		{
			{81, 1, 21, 71, 61, 32, 32, 71, 31, 51, 52, 52}
		},
		{
			{80, 81, 82, 83, 22, 32, 42, 52, 61, 71, 11, 32},
			{1, 2, 3, 4, 61, 32, 32, 71, 71, 11, 52, 52}
		},
		{
			{80, 81, 82, 83, 22, 32, 42, 52, 61, 71, 11, 32},
			{1, 2, 3, 4, 61, 32, 32, 71, 71, 11, 52, 52},
			{1, 4, 80, 81, 83, 71, 71, 11, 52, 22, 32, 42}
		}
	};

	public static final void setCategory(Racer racer, int category)
	{
		// Only 0..3 are accepted, matching the four rows of each per-category table.
		if (category < 0 || category > 3)
		{
			return;
		}
		racer.category = category;
		// This resets fatigueLimit but not fatigueRate; setLevel sets fatigueRate and leaves
		// fatigueLimit alone.
		racer.fatigueLimit = staminaLimits[racer.category];
		racer.baseAcceleration = baseAccelerations[racer.category][racer.level];
		racer.baseSpeed = baseSpeeds[racer.category][racer.level];
	}

	public static final void setLevel(Racer racer, int level)
	{
		if (racer.level == level)
		{
			return;
		}
		if (level < 0 || level > 3)
		{
			return;
		}
		racer.level = level;
		racer.baseAcceleration = baseAccelerations[racer.category][level];
		racer.baseSpeed = baseSpeeds[racer.category][level];
		racer.fatigueRate = levelRates[level];
	}

	/**
	 * Stamina gains acceleration and loses speed*fatigueRate, distance grows by the speed from
	 * before this step, and a new speed is then set from the stamina ratio. With category 0, level
	 * 0, rate 4 and full stamina 80000: stamina becomes 80000 + 630 - 792 = 79838, the ratio is 49
	 * and speed stays 198. At the floor of 20 the speed falls to 21/50 of getSpeed().
	 */
	public static final void updateStamina(Racer racer)
	{
		racer.stamina += racer.acceleration;
		racer.stamina -= racer.speed * racer.fatigueRate;
		racer.distance += racer.speed;
		int staminaRatio = racer.stamina * 50 / racer.fatigueLimit;
		if (staminaRatio > 49)
		{
			staminaRatio = 49;
		}
		if (staminaRatio < 20)
		{
			staminaRatio = 20;
		}
		// Current speed scales with the clamped stamina ratio
		racer.speed =  racer.getSpeed() * (1 + staminaRatio) / 50;
	}
}
