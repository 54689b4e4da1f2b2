// Stand-in for the ad service's SDK (see README): the error an unfilled ad reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
