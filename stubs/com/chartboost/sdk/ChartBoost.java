/*
 * Stand-in for the ChartBoost ad SDK's com.chartboost.sdk.ChartBoost: a type only, as ChartBoostBroadcast only
 * declares a field of it. It shows no ad.
 */
package com.chartboost.sdk;

public class ChartBoost
{
}
