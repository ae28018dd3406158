// Stand-in for Google Mobile Ads' ad size, under the obfuscated name that SpeedDial calls.
package com.google.android.gms.ads;

public final class e {
	/** The standard banner. */
	public static final e a = new e();
}
