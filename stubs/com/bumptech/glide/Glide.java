package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Small replacement for Glide 4 (whose Maven build needs androidx): loads a drawable resource
 * into an ImageView on the calling thread. Cache and size options are accepted and not used.
 */
public final class Glide {
    private int resId;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(int resId) {
        this.resId = resId;
        return this;
    }

    public Glide apply(RequestOptions options) {
        return this;
    }

    public void into(ImageView view) {
        view.setImageResource(resId);
    }
}
