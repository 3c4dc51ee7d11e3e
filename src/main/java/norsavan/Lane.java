/*
 * Lane holds the cards placed on one racer's track, sorted into four stage hands, and fires them
 * as the racer passes. placeCard files a card under its slot and gives it a firing distance.
 * advance runs each tick after Racer.update: it moves the racer to the next stage past each
 * 5000-unit checkpoint, then applies every card in the current hand whose key is within 30 of the
 * racer's distance.
 */
package norsavan;

import util.EventListener;
import util.ObjectList;

public final class Lane
{
	private EventListener listener;
	public int[] stageTerrains;
	public ObjectList[] hands;
	public boolean finished;

	public Lane(int[] stageTerrains)
	{
		this.stageTerrains = stageTerrains;
		hands = new ObjectList[4];
		for (int i = 0; i < hands.length; i++)
		{
			hands[i]=new ObjectList(8);
		}
	}
	public final void placeCard(Card card)
	{
		if(card.slot<0||card.slot>3)return;
		hands[card.slot].add(card);
		// Uses the hand size after the add. For slot 1 with two cards now held: 1*20000/4 + 3*150
		// = 5450.
		card.sortKey = card.slot * 20000 / 4 + (hands[card.slot].size()+1)*150;

	}

	public final void advance(Racer racer)
	{
		if(finished)return;
		// Once distance reaches 20350 the lane stops processing cards until restart clears
		// finished.
		if (racer.distance >= 20350)
		{
			finished = true;
			return;
		}
		// Stage 0 has its checkpoint at 5000. Stage is capped at 3, so hands[racer.stage] stays
		// within the four hands.
		int checkpoint = (racer.stage + 1) * 5000;
		if (racer.distance > checkpoint)
		{
			racer.tickShield();
			if (racer.stage < 3)
			{
				racer.stage++;
			}
		}

		for (int i = 0; i < hands[racer.stage].size(); i++)
		{
			Card card = (Card) hands[racer.stage].get(i);

			if (racer.distance + 30 > card.sortKey)
			{
				card.trigger();
				// A shielded racer loses the card with no effect, and this advance ends, leaving
				// later cards for the next tick.
				if (racer.shielded)
				{
					hands[racer.stage].remove(card);
					racer.notifyShieldHit();
					// 移除并返回：本次前进终止
					return;
				}
				int effectType = (card.code / 10);
				// Codes 1-4 have tens digit 0 and become terrain levels code-1 (1 gives 0, 4 gives
				// 3) through setLevel instead of Racer.applyCard.
				if (effectType == 0)
				{
					// Track surface cards (codes 1-4)
					RaceRules.setLevel(racer, card.code - 1);
					if (listener != null)
					{
						listener.onEventWithTwoInts(null, racer.stage, card.code - 1);
					}
				}
				else
				{
					racer.applyCard(card);
				}
				hands[racer.stage].remove(card);
				// Removal shifts the next card into index i, so stepping back keeps it from being
				// skipped.
				i--;
			}
		}
	}

	public final void setListener(EventListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Clears the hands and each card's listener, but keeps stageTerrains and this lane's own
	 * listener.
	 */
	public final void restart()
	{
		finished = false;
		clearHands();
	}

	public final void dispose()
	{
		clearHands();
		hands = null;
		listener = null;
	}

	private void clearHands()
	{
		for (int i = 0; i < hands.length; i++)
		{
			for (int j = 0; j < hands[i].size(); j++)
			{
				((Card) hands[i].get(j)).clearListener();
			}
			hands[i].clear();
		}
	}
}
