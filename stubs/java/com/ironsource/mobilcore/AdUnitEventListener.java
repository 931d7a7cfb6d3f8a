/*
 * Stand-in for the ironSource MobileCore ad SDK's event listener (the SDK is not served by any
 * registry). The MobileCore stand-in never calls it.
 */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

	enum EVENT_TYPE { AD_UNIT_READY }

	void onAdUnitEvent(MobileCore.AD_UNITS adUnitType, EVENT_TYPE eventType,
			MobileCore.AD_UNIT_TRIGGER... adUnitTrigger);
}
