/*
 * Stand-in for the InMobi ad tracker's IMAdTracker: does nothing.
 */
package com.inmobi.adtracker.androidsdk;

public class IMAdTracker {

	private static final IMAdTracker instance = new IMAdTracker();

	public static IMAdTracker getInstance() {
		return instance;
	}

	public void reportCustomGoal(String goal) {
	}
}
