// Stand-in for Google Mobile Ads' ad size.
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize();
}
