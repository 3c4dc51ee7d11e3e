/*
 * RaceManager owns one Lane and one Racer per racer index, drives them from timer ticks and picks
 * the winner. start gives every racer the same start time and marks the manager running, so
 * onTimer begins calling update. Each update moves every non-retired racer, then lets its lane
 * fire cards, and ends the race as soon as one has finished. pickWinner then compares finish
 * times. reset restores lanes and racers for another run without reallocating them.
 */
package norsavan;

import util.EventListener;
import util.ScheduledEvent;
import util.Schedulable;

public final class RaceManager implements Schedulable
{
	private EventListener listener;
	private boolean running = false;
	public Lane[] lanes;
	public Racer[] racers;
	public int winnerIndex=-1;
	private boolean raceOver = false;

	public RaceManager(int terrain,int racerCount)
	{
		// One terrain array is shared by every lane, with all four stages set to terrain.
		int[] stageTerrains = new int[4];
		for (int i = 0; i < 4; i++)
		{
			stageTerrains[i] = terrain;
		}
		lanes =new Lane[racerCount];
		racers = new Racer[racerCount];
		for(int i=0;i<lanes.length;i++)
		{
			lanes[i] =new Lane( stageTerrains);
			// Every racer begins in category 0, which Racer.reset also forces.
			racers[i] = new Racer(0);
		}
	}
	public final void placeCard(Card card, int racerIndex, int slotIndex)
	{

		if (card == null)
		{
			return;
		}
		// An out-of-range racer index drops the card silently; the slot range is checked later by
		// Lane.
		if(racerIndex>=lanes.length || racerIndex<0){
			return;
		}
		card.slot = slotIndex;
		lanes[racerIndex].placeCard(card);
	}
	public final void retireRacer(int index){
		// The index is not range-checked here.
		racers[index].retire();
	}

	public final void start()
	{
		running = true;
		// One shared timestamp, so each racer's first elapsed time is measured from the same
		// instant.
		long startTime = System.currentTimeMillis();
		for(int i=0;i<racers.length;i++)
		{
			racers[i].start(startTime);
		}
	}
	
	public final void reset()
	{
		winnerIndex=-1;
		running = false;
		raceOver = false;
		for(int i=0;i<lanes.length;i++)lanes[i].restart();
		for(int i=0;i<racers.length;i++)racers[i].reset();
	}

	/**
	 * Retired racers are neither moved nor checked. The first racer found finished ends the race;
	 * once the rest have run this tick, the winner is picked among all who finished.
	 */
	public final void update(long currentTime)
	{
		// After the race ends, update does nothing, including the per-tick listener event.
		if (raceOver)return;
		for(int i=0;i<racers.length;i++)if(!racers[i].retired){
		{
				racers[i].update(currentTime);
				lanes[i].advance(racers[i]);
			if(racers[i].finished&&!raceOver){
				raceOver = true;
					winnerIndex = i;
			}
		}
		}
		// Runs on the tick the race ends. The raceOver guard at the top then blocks further
		// updates, so the winner is decided only once.
		if(raceOver)pickWinner();
		if(listener!=null)listener.onEvent(null);
	}

	private void pickWinner()
	{
		Racer winner = racers[winnerIndex];
		int winTimeScore = winner.timeScore;
		int winDistance = winner.distance;
		// The scan starts at the first finisher found; lower timeScore wins, and an equal
		// timeScore goes to the greater distance. Racers with 60000 and 59900 give the win to
		// 59900.
		for (int i = winnerIndex; i < racers.length; i++)
		{
			if (racers[i].finished)
			{
				if (racers[i].timeScore < winTimeScore)
				{
					winTimeScore = racers[i].timeScore;
					winDistance = racers[i].distance;
					winnerIndex = i;
				}
				else if (racers[i].timeScore == winTimeScore &&
						 racers[i].distance > winDistance)
				{
					winDistance = racers[i].distance;
					winnerIndex = i;
				}
			}
		}
		if(listener!=null)listener.onEventWithInt(null,winnerIndex);
	}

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

	public final void dispose()
	{
		for(int i=0;i<racers.length;i++)
		{
			racers[i].dispose();
			lanes[i].dispose();
		}
		racers=null;
		lanes=null;
		listener = null;
	}

	/**
	 * Reports true until a racer finishes; reset makes it true again.
	 */
	public final boolean isActive()
	{
		return !raceOver;
	}

	/**
	 * Ticks are ignored until start and after reset; the event's last time serves as the race
	 * clock.
	 */
	public final void onTimer(ScheduledEvent event)
	{
		if (running)
		{
			update(event.getLastTime());
		}
	}
}
