package com.quavitia.common;

public class AppType {
	// SET IF ITS FULL VERSION OR NOT
	public static final boolean isFullVersion = false;

	// IF TRUE APP IS IN TEST MODE
	public static final boolean isTestMode = true;

	public static final boolean enableIconAds = true;

	public static enum VersionType {
		NotificationAds(1), ClassicalAds(2);
		private final int id;

		VersionType(int id) {
			this.id = id;
		}

		/**
		 * This is the int that BaseSettings stores under APP_VERSION.
		 */
		public int Value() {
			return id;
		}

		/**
		 * Any unknown id falls back to NotificationAds, which is also the stored default.
		 */
		public static VersionType fromInt(int val) {
			switch (val) {
			case 1:
				return NotificationAds;
			case 2:
				return ClassicalAds;
			default:
				return NotificationAds;
			}
		}

	}

}
