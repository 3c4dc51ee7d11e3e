/*
 * Racer models one contestant: position, stamina, speed, timed card bonuses, stun and shield.
 * update turns real elapsed milliseconds into whole 100-ms steps of RaceRules.updateStamina,
 * carries the remainder in pendingTime and adds 100 to timeScore per step. Lane calls applyCard
 * when a card fires and tickShield at each stage checkpoint, which also expires timed cards. start
 * must come before the first update, because update measures from lastTime. State changes reach
 * the listener as small integer codes.
 */
package norsavan;

import util.EventListener;
import util.ObjectList;

public final class Racer
{
	public int baseAcceleration;
	public int baseSpeed;
	public int fatigueLimit;
	/**
	 * The stamina-scaled speed that updateStamina recomputes each step.
	 */
	public int speed;
	public int acceleration;
	public int stamina;
	public int speedBonus;
	public int accelBonus;
	public int category;
	public int fatigueRate = 4;
	public int distance = 0;
	/**
	 * Display position: distance plus the part-step covered by pendingTime, sent to the listener
	 * on each update.
	 */
	public int progress = 0;
	public int stage = -1;
	public int level = 0;
	public boolean finished;
	public boolean stunned;
	/**
	 * Milliseconds of stun left; it can go negative on the last stunned tick.
	 */
	public int stunTime = 0;
	public boolean shielded = false;
	/**
	 * Checkpoints left before the shield drops.
	 */
	public int shieldTurns = 0;
	private EventListener listener;

	/**
	 * Last update timestamp (milliseconds)
	 */
	private long lastTime;
	/**
	 * Milliseconds not yet used by whole 100-ms steps, carried across updates.
	 */
	private long pendingTime;
	/**
	 * Grows by 100 per simulated step and by stun time in applyCard; RaceManager ranks finishers
	 * by it, lowest first.
	 */
	public int timeScore;
	/**
	 * Time elapsed since last update (milliseconds)
	 */
	private long elapsed;
	// Active timed card effects
	private ObjectList cards = new ObjectList();
	public boolean retired=false;

	public Racer(int category)
	{
		this.category = category;
		reset();
	}

	public final void start(long currentTime)
	{
		lastTime = currentTime;
		// Event type 1 marks the start; the other types are 0 for reset, 2 for stun, 3 for stun
		// end and 4 for finish.
		notify(null, 1, -1);
	}
	public final void retire(){
		if(listener!=null){
			listener=null;
		}
		retired=true;
	}

	/**
	 * Restores position, stamina and bonuses. stunTime, shield state, level and retired are left
	 * as they are.
	 */
	public final void reset()
	{
		cards.clear();
		finished = false;
		stunned = false;

		distance = 0;
		progress = 0;
		stage = 0;
		// Reloads the category 0 bases at the racer's current level before speed, stamina and
		// acceleration are copied from them.
		RaceRules.setCategory(this, 0);
		speed = this.baseSpeed;
		stamina = this.fatigueLimit;
		acceleration = this.baseAcceleration;
		speedBonus = 0;
		accelBonus = 0;

		pendingTime = 0;//accum
		timeScore = 0;//time
		notify(null, 0, -1);
	}

	public final void notifyShieldHit()
	{
		if (listener != null)
		{
			listener.onEventWithThreeInts(null, 1, -1, -1);
		}
	}

	public final void applyCard(Card card)
	{
		int effectType = (card.code / 10);
		// Blocks every effect type. Lane already discards cards for a shielded racer before
		// calling here.
		if (shielded)
		{
			return;
		}
		switch (effectType)
		{
			case 1: // Stun
				stunned = true;
				// Stun time accumulates, and the whole running total goes into timeScore. An 800
				// stun on top of 300 remaining gives stunTime 1100 and adds 1100.
				stunTime += card.stunDelta;
				timeScore += stunTime;
				notify(card, 2,  1);
				if (listener != null)
				{
					listener.onEvent(card);
				}
				break;

			case 2:
			case 3: // Speed boost/slow
			{
				speedBonus += card.speedDelta;
				// Reports the sign of the total bonus: +30 plus -80 gives -50, reported as -1.
				int sgn = speedBonus > 0 ? 1 : -1;
				sgn = speedBonus == 0 ? 0 : sgn;
				if (listener != null){
					listener.onEventWithThreeInts(null, 0, sgn, -1);
				}
				// One charge is used at once. A 1-charge card hits 0 and is undone at the next
				// tickShield; a 2-charge card survives one tick and is undone at the second.
				card.charges--;
				cards.add(card);
			}
				break;

			case 4:
			case 5: // Accel boost/slow
			{
				accelBonus += card.accelDelta;
				// Acceleration is recomputed directly; the speed bonus works instead through
				// getSpeed and progress.
				acceleration = this.baseAcceleration + accelBonus;
				int sgn = accelBonus > 0 ? 1 : -1;
				sgn = accelBonus == 0 ? 0 : sgn;
				if (listener != null){
					listener.onEventWithThreeInts(null, 1, sgn, -1);
				}
				card.charges--;
				cards.add(card);
			}
				break;

			case 6:
			case 7: // Stamina buff/drain
				System.out.println("card.effect: " + card.staminaDelta);
				stamina += card.staminaDelta;
				if (listener != null)
				{
					listener.onEvent(card);
				}
				break;

			case 8: // Category card
			{
				// The last digit is the category: 80 gives 0, 83 gives 3. Acceleration is rebuilt
				// because setCategory overwrites baseAcceleration.
				int sub = card.code % 10;
				if (sub != category)
				{
					RaceRules.setCategory(this, sub);
					acceleration = this.baseAcceleration + accelBonus;
				}
				if (listener != null)
				{
					listener.onEventWithFourInts(null, this.category, -1, -1, -1);
				}
			} break;

			case 9: // Shield
				if(listener!=null)listener.onEventWithObjects(null,0, null, null);
				this.shielded = true;
				// Two charges give shieldTurns 1: the first tickShield lowers it to 0, and the
				// second drops the shield. The card's deltas are zero, so expiring it changes no
				// bonus.
				this.shieldTurns = card.charges - 1;
				card.charges--;
				cards.add(card);
				break;
		}
	}

	public final void tickShield()
	{
		if (shielded)
		{
			if (shieldTurns == 0)
			{
				shielded = false;
				if (listener != null)
				{
					listener.onEventWithObjects(null,-1, null, null);
				}
			}
			else
			{
				shieldTurns--;
			}
		}
		// The argument is always 0, so expireCards never takes its early return.
		this.expireCards(0);
	}

	public final void update(long currentTime)
	{
		// Time since the previous update, or since start for the first one.
		elapsed = currentTime - lastTime;
		lastTime=currentTime;
		if (stunned)
		{
			// 处理眩晕状态
			if (stunTime > 0)
			{
				stunTime -= elapsed;
			}
			else
			{
				pendingTime-=stunTime;
				stunned = false;
				stunTime = 0;
				notify(null, 3, -1);
			}

		}
		else
		{
			pendingTime += elapsed;
			// v=[(S + bonus）× accum] / 100
			progress = distance + (int)(((speed+speedBonus) * pendingTime)/100);
			if (listener != null)
			{
				listener.onEventWithInt(null, progress);
			}
			// Whole steps to simulate: 250 pending gives 2 steps, and the %= below keeps 50.
			int delta = (int)(pendingTime / 100);
			for (int i = 0; i < delta && !finished; i++)
			{
				RaceRules.updateStamina(this);
				timeScore+=100;
				// Finishing empties cards without removing their bonuses, and any remaining steps
				// this tick are skipped.
				if (distance >= 20000)
				{
					finished = true;
					cards.clear();
					notify(null, 4, -1);
				}
			}
			pendingTime %= 100;
		}
	}

	public final void setListener(EventListener listener)
	{
		if(this.listener!=null){
			this.listener=null;
		}
		this.listener = listener;
	}
	public final void dispose()
	{
		if(listener!=null){
		    listener=null;		}
		cards.clear();
		cards = null;
	}
	public final int getSpeed(){
		return baseSpeed+speedBonus;
	}

	/**
	 * Sends one type code and one value through onEventWithTwoInts when a listener is set.
	 */
	private void notify(Object src, int type, int value)
	{
		if (listener != null)
		{
			listener.onEventWithTwoInts(src, type, value);
		}
	}

	/**
	 * Cards at 0 charges have their deltas subtracted and are dropped; the rest lose one charge
	 * and stay. Acceleration is then rebuilt, and both bonus signs are reported with the same type
	 * codes applyCard uses (1 for acceleration, 0 for speed).
	 */
	private void expireCards(int stage)
	{
		if(stage!=0)return;

		ObjectList newCards = new ObjectList();
		int signedAcc = 0;
		for (int i = 0; i < cards.size(); i++)
		{
			Card card = (Card)cards.get(i);
			if (card.charges == 0)
			{
				accelBonus -= card.accelDelta;
				speedBonus -= card.speedDelta;
			}
			else
			{
				card.charges--;
				newCards.add(card);
			}
		}
		signedAcc = accelBonus > 0 ? 1 : -1;
		signedAcc = accelBonus == 0 ? 0 : signedAcc;
		acceleration = this.baseAcceleration + accelBonus;
		if (listener != null)
		{
			listener.onEventWithThreeInts(null, 1, signedAcc, -1);
		}
		signedAcc = speedBonus > 0 ? 1 : -1;
		signedAcc = speedBonus == 0 ? 0 : signedAcc;
		if(listener!=null)listener.onEventWithThreeInts(null, 0, signedAcc, -1);
		cards = newCards;
	}
}
