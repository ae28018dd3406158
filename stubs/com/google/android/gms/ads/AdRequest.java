// Stand-in for Google Mobile Ads' ad request: new AdRequest.Builder().build() makes one.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
