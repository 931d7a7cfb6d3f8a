/*
 * Stand-in for the ironSource MobileCore ad SDK's targeting properties (the SDK is not served by
 * any registry). It only keeps what the app sets; no ad is ever shown.
 */
package com.ironsource.mobilcore;

public class UserProperties {

	public enum Gender { MALE, FEMALE }

	Gender gender;
	int minAge;
	int maxAge;

	public UserProperties setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public UserProperties setAgeRange(int minAge, int maxAge) {
		this.minAge = minAge;
		this.maxAge = maxAge;
		return this;
	}
}
