/*
 * Stand-in for ShareSDK's PlatformDb: the platform's saved sign-in. The stand-in saves none
 * (accounts come from stubs/sharesdk.properties), so removing it does nothing.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	/**
	 * ShareSDK's removeAccount clears the saved sign-in, so the next action must sign in again;
	 * this stub keeps none.
	 */
	public void removeAccount() {
	}
}
