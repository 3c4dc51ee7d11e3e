/*
 * Card keeps static parallel tables indexed by a card code's position in codes, and gives each
 * instance the effect values that Lane and Racer read when the card fires. The static getters turn
 * a code into an index with a linear search, then read signs, prices or descriptions at that
 * index. descriptions holds two entries per card, a name then a description. The constructor picks
 * which delta field to fill from the code's tens digit. Each instance also carries its lane slot,
 * its firing distance (sortKey) and an optional listener that trigger notifies.
 */
package norsavan;

import util.EventListener;

public final class Card
{
	// Card codes
	public static final int[] codes = {
		1, 2, 3, 4,
		10, 11,
		20, 21, 22,
		30, 31, 32,
		40, 41, 42,
		50, 51, 52,
		60, 61,
		70, 71,
		80, 81,82,83,
		90
	};

	// Effect sign per card
	public static final int[] signs = {
		1, 0, 0, -1,
		-1, -1,
		1, 1, 1,
		-1, -1, -1,
		1, 1, 1,
		-1, -1, -1,
		1, 1,
		-1, -1,
		1, 0, 0, -1,
		0
	};

	// Card prices
	public static final int[] prices = {
		200, 200, 200, 200,
		100, 500,
		20, 80, 200,
		20, 80, 200,
		20, 80, 200,
		20, 80, 200,
		80, 200,
		80, 200,
		200, 200, 200, 200,
		500
	};

	// Name and description pairs per card
	public static final String[] descriptions = {
		"草地", "赛道变草地,适合兔",
		"沙地", "赛道变沙地,适合马",
		"碎石", "赛道变碎石,适合猪",
		"沼泽", "赛道变沼泽,适合蜗牛",
		"石化", "石化固定",
		"冰封", "高级冰冻",
		"加速", "初级,持续加速1赛段",
		"迅捷", "中级,持续加速1赛段",
		"顺风", "高级,持续加速2赛段",
		"减速", "初级,持续降速1赛段",
		"迟钝", "中级,持续降速1赛段",
		"逆风", "高级,持续降速2赛段",
		"鼓舞", "初级,持续增加耐力1赛段",
		"强壮", "中级,持续加耐力1赛段",
		"活力", "高级,持续加耐力2赛段",
		"消沉", "初级,持续减耐力1赛段",
		"衰弱", "中级,持续减耐力1赛段",
		"恐惧", "高级,持续减耐力2赛段",
		"幸福", "中级,瞬间加体能",
		"荣耀", "高级,瞬间加体能",
		"毒雾", "中级,瞬间减体能",
		"闪电", "高级,瞬间减体能",
        "马", "驱除变身效果",
        "兔", "变超级兔,速度最快",
        "猪", "变超级猪,偏耐力",
        "蜗牛", "变蜗牛，耐力最好",
		"绝对守护","阻止一切效果作用，持续2赛段"
	};

	/**
	 * Stage checkpoints the effect survives: 1 or 2 for speed and acceleration cards, 2 for code
	 * 90, 0 otherwise. Racer lowers it on apply and in expireCards.
	 */
	public int charges = 0;
	public int code;
	/**
	 * Stage hand index 0..3 on the lane. It stays -1 until RaceManager.placeCard sets it, and
	 * Lane.placeCard ignores anything outside 0..3.
	 */
	public int slot = -1;
	/**
	 * Distance at which Lane fires the card, computed in Lane.placeCard from slot and hand size.
	 */
	public int sortKey = -1;
	public int speedDelta = 0;
	public int accelDelta = 0;
	public int staminaDelta = 0;
	public int stunDelta = 0;
	public EventListener listener;

	/**
	 * Linear search over codes. An unknown code returns 0, so every lookup then reads the entries
	 * of code 1.
	 */
	public static final int getIndex(int cardCode)
	{
		for (int i = 0; i < codes.length; i++)
		{
			if (codes[i] == cardCode)
			{
				return i;
			}
		}
		return 0; // Return 0 if code not found
	}

	public static final String getName(int cardCode)
	{
		// Two strings per card, so the name is at 2*index. Code 20 is at index 6, giving name
		// descriptions[12] and description descriptions[13].
		return descriptions[2 * getIndex(cardCode)];
	}

	public static final int getSign(int cardCode)
	{
		return signs[getIndex(cardCode)];
	}

	public static final String getDescription(int cardCode)
	{
		return descriptions[2 * getIndex(cardCode) + 1];
	}

	public static final int getPrice(int cardCode)
	{
		return prices[getIndex(cardCode)];
	}

	/**
	 * Returns a two-value pair only for stun codes (10 gives {100,700}, 11 gives {100,1100}) and
	 * stamina codes 60-71; every other code yields null.
	 */
	public static final int[] getRange(Card card)
	{
		int effectType = (card.code / 10);
		switch (effectType)
		{
			case 1: // Stun
				if (card.code == 10)
				{
					return new int[]
				{100, 700};
				}
				return new int[]
					{100, 1100};
			case 6:
			case 7: // Stamina buff/drain
				return new int[]
					{200, 200};
			default:
				return null;
		}
	}

	public Card(int cardCode)
	{
		this.code = cardCode;
		int effectType;
		// The tens digit chooses the effect: 22/10 = 2 is a speed boost. Codes 1-4 (digit 0) and
		// 80-83 set no delta, because Lane reads code-1 as a terrain level and Racer reads code%10
		// as a category.
		switch (effectType = (code / 10))
		{
			case 1: // Stun cards
				if (code == 10)
				{
					// Stun length in milliseconds, since Racer.update subtracts elapsed
					// milliseconds from stunTime.
					stunDelta = 800;
				}
				else if (code == 11)
				{
					stunDelta = 1200;
				}
				break;

			case 2: // Speed boost
				initSpeedBoost();
				break;

			case 3: // Speed slow
				initSpeedSlow();
				break;

			case 4: // Accel boost
				initAccelBoost();
				break;

			case 5: // Accel slow
				initAccelSlow();
				break;

			case 6: // Stamina buff
				 initStaminaBoost();
				break;

			case 7: // Stamina drain
				 initStaminaDrain();
				break;

			case 8: // Category cards (instant)
				break;
            case 9:
                // The shield starts with 2 charges, which Racer.applyCard turns into shieldTurns =
                // 1.
                charges=2;
                break;
		}
	}

	/**
	 * Notifies with a null source. Lane calls this before checking the shield, so the event fires
	 * even when the effect is blocked.
	 */
	public final void trigger()
	{
		if(listener!=null)listener.onEvent(null);
	}

	/**
	 * Replaces any previous listener; only one is held at a time.
	 */
	public final void setListener(EventListener listener)
	{
		if(this.listener!=null){
			this.listener=null;
		}
		this.listener = listener;
	}

	public final void clearListener()
	{
		this.listener = null;
	}

	/**
	 * The major tier gets 2 charges, so its bonus lasts one checkpoint longer than the minor and
	 * medium tiers.
	 */
	private void initSpeedBoost()
	{
		switch (code)
		{
			case 20: // Minor speed boost
				speedDelta = 15;
				charges = 1;
				break;
			case 21: // Medium speed boost
				speedDelta = 30;
				charges = 1;
				break;
			case 22: // Major speed boost
				speedDelta = 80;
				charges = 2;
				break;
		}
	}

	private void initSpeedSlow()
	{
		switch (code)
		{
			case 30: // Minor speed slow
				speedDelta = -15;
				charges = 1;
				break;
			case 31: // Medium speed slow
				speedDelta = -30;
				charges = 1;
				break;
			case 32: // Major speed slow
				speedDelta = -80;
				charges = 2;
				break;
		}
	}

	private void initAccelBoost()
	{
		switch (code)
		{
			case 40: // Minor accel boost
				accelDelta = 20;
				charges = 1;
				break;
			case 41: // Medium accel boost
				accelDelta = 40;
				charges = 1;
				break;
			case 42: // Major accel boost
				accelDelta = 80;
				charges = 2;
				break;
		}
	}

	private void initAccelSlow()
	{
		switch (code)
		{
			case 50: // Minor accel slow
				accelDelta = -20;
				charges = 1;
				break;
			case 51: // Medium accel slow
				accelDelta = -40;
				charges = 1;
				break;
			case 52: // Major accel slow
				accelDelta = -80;
				charges = 2;
				break;
		}
	}

	/**
	 * Stamina cards get no charges: Racer adds staminaDelta once and never stores the card.
	 */
	private void initStaminaBoost()
	{
		switch (code)
		{
			case 60: // Minor stamina boost
				staminaDelta = 2000;
				break;
			case 61: // Major stamina boost
				staminaDelta = 4000;
				break;
		}
	}

	private void initStaminaDrain()
	{
		switch (code)
		{
			case 70: // Minor stamina drain
				staminaDelta = -2000;
				break;
			case 71: // Major stamina drain
				staminaDelta = -4000;
				break;
		}
	}
}
