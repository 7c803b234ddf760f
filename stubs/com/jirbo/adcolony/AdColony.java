/*
 * Stand-in for the AdColony video ad SDK com.jirbo.adcolony.AdColony: it takes the app and zone ids of a video ad
 * request and shows no video.
 */
package com.jirbo.adcolony;

public class AdColony
{
	public static void showVideo(String appId, String zoneId)
	{
	}
}
