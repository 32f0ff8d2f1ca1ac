// Stand-in for Google Play services' API key (play-services-base needs the Google Play services app).
package com.google.android.gms.common.api;

public final class Api<O> {
}
