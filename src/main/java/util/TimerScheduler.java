package util;

/**
 * The <code>TimerScheduler</code> class provides a way to run timed 
 * events.
 * <p> A task can be scheduled for one-time execution,
 * or for repeated execution at regular intervals.
 * <p> A timer has no real time thread of its own, but is 
 * tricked if called at regular intervals from a thread.
 * <p> There is no maximum count of scheduled events.
 */
public final class TimerScheduler {

	/**
	 * Timed container.
	 */
	private CopyOnWriteArray entries;
    
	/**
	 * Creates a scheduler.
	 * <p> No thread is started, <code>tick()</code> must 
	 * be called at regular intervals.
	 */
	public TimerScheduler() {
		// No thread is started here, so entries run only while some caller keeps invoking tick.
		super();
		entries = new CopyOnWriteArray();
	}

	/**
	 * Adds a new entry to run.
	 */
	public final void add(ScheduledEvent event) {
		entries.add(event);
    }
	/**
	 * Removes an entry.
	 */
	public final void remove(ScheduledEvent event) {
		entries.remove(event);
    }

	/**
	 * Scans entries, removing the pointless ones, activating
	 * the others on time.
	 */
	public final void tick(long time) {
		// Iterating a snapshot lets remove() replace the list mid-loop without disturbing this
		// pass; entries added during the pass wait for the next tick.
		Object[] _copyEntries = entries.toArray();
		for (int i = _copyEntries.length - 1; i >= 0; i--) {
			ScheduledEvent event = (ScheduledEvent) _copyEntries[i];
			// A finished entry is dropped on the tick after its last run, and an inactive owner's
			// entry is dropped without firing.
			if (event.getRemaining() == 0 || 
                !event.getOwner().isActive()) {
				remove(event);
			}
			else if (time >= event.getNextTime()) {
				// Fires at most once per tick, even if several intervals have passed.
				event.fire(time);
			}
		}
	}
}
