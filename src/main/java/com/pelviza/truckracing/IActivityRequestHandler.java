/*
 * Lets game code ask the host platform to show or hide banner ads.
 */
package com.pelviza.truckracing;

public interface IActivityRequestHandler {
	public void showAds(boolean show);
}
