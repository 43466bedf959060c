package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener; the stand-in loader never fails.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
