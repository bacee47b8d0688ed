package com.galsavik.DiscloseClient.util;

/** Upload settings that are kept between runs, with a store for other keys. */
public abstract class DisclosePreferences extends DiscloseParams {
    public abstract void put(String key, String value);

    public abstract void save();

    public abstract void load();
}
