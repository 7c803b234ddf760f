/*
 * Stand-in for the AdMob banner view com.google.ads.AdView: a plain, empty View that loads and shows no ad. The
 * activity gives it the banner's place at the top of the screen.
 */
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}
}
