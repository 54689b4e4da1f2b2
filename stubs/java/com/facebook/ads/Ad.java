// Stand-in for the ad service's SDK (see README): an ad that never fills.
package com.facebook.ads;

public interface Ad {
}
