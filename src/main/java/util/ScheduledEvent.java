package util;

/**
 * The <code>ScheduledEvent</code> class is a pointer to an object extending
 * <code>Schedulable</code>.
 */
public final class ScheduledEvent {

	/**
	 * Object to run.
	 */
	private Schedulable owner = null;

	/**
	 * Milliseconds between two runs.
	 */
	private int interval = 0;

	/**
	 * Remaining runs.
	 * Negative for unlimited runs.
	 */
	private int repeats = 0;

	/**
	 * True to count the next run from the scheduled time,
	 * false to count it from the actual run time.
	 */
	private boolean fixedRate = false;

	/**
	 * Time at which entry starts, in millis.
	 */
	private long startTime = 0L;

	/**
	 * Time at which entry last ran, in millis.
	 */
	private long lastTime = 0L;

	/**
	 * Time at which entry next should run, in millis.
	 * This is updated on each run.
	 */
	private long nextTime = 0L;
    
	/**
	 * Creates an event firing at once and repeating without limit.
	 */
	public ScheduledEvent(Schedulable owner, Object data, int interval, boolean fixedRate) {
		// A repeats value of -1 never reaches 0 in TimerScheduler's check, so the event keeps
		// running. A delay of 0 makes it due on the first tick.
		this(owner, data, interval, -1, 0, fixedRate);
	}

	/**
	 * Creates an event first firing after the given delay.
	 * <p> The data argument is not stored.
	 */
	public ScheduledEvent(Schedulable owner, Object data, 
                          int interval, int repeats, int delay, boolean fixedRate) {
		super();
		this.owner = owner;
		this.interval = interval;
		this.repeats = repeats;
		this.fixedRate = fixedRate;
		// Uses the wall clock, so tick() must be passed times from the same clock.
		startTime = System.currentTimeMillis();
		nextTime = startTime + delay;
	}

	/**
	 * Returns owner.
	 */
	public final Schedulable getOwner() {
		return owner;
	}

	/**
	 * Returns remaining runs of entry.
	 */
	public final int getRemaining() {
		return repeats;
	}

	/**
	 * Returns time at which entry was last run.
	 */
	public final long getLastTime() {
		return lastTime;
	}

	/**
	 * Returns time at which entry should be run next.
	 */
	public final long getNextTime() {
		return nextTime;
	}

	/**
	 * Runs the owner and computes the next run time.
	 * @param time current time in milliseconds.
	 */
	final void fire(long time) {
		// Decremented before the owner runs, so getRemaining() seen inside onTimer already
		// counts this run.
		repeats--;
		lastTime = time;
		try {
			// A failure is printed and swallowed, so nextTime still advances and the event stays
			// scheduled.
			owner.onTimer(this);
		}
		catch (final Throwable t) {
			System.err.println(owner.toString() + t.toString());
		}
		// Example: nextTime 1000, interval 100, fired at 1030. Fixed rate gives 1100, otherwise
		// 1130. After a stall, fixed rate stays behind and fires once per tick until it catches
		// up.
		nextTime = fixedRate ? nextTime + interval : time + interval;
	}
}
