package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad network's request; it carries nothing.
 */
public final class PublisherAdRequest {

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
