// Stand-in for Google Mobile Ads' ad request builder, under the obfuscated name that SpeedDial
// calls: new d().a() builds the request.
package com.google.android.gms.ads;

public final class d {
	public d a() {
		return this;
	}
}
