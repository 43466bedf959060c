package com.features.ad;

/**
 * Stand-in for the ad manager's network ad controller; the stand-in manager creates none.
 */
public class AdController {
    public Ad currentAd;
    public boolean active;
    public Ad provider;

    public interface Ad {
        void destroy();
    }
}
