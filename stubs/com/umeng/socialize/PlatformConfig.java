/*
 * Stand-in for the Umeng share SDK, which no registry serves: the platform keys are accepted.
 */
package com.umeng.socialize;

public class PlatformConfig {
	public static void setSinaWeibo(String id, String secret) {
	}

	public static void setWeixin(String id, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
