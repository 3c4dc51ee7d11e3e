package util;

/**
 * The <code>Schedulable</code> interface makes entries callable by the <code>TimerScheduler</code>.
 */
public interface Schedulable {

	/**
	 * Reports whether object wants to run.
	 */
	public boolean isActive();

	/**
	 * Is called when the scheduled event fires.
	 */
	public void onTimer(ScheduledEvent event);
}
