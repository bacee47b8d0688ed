/*
 * Stores the upload settings in a java.util.prefs node, one key per public String field of
 * DiscloseParams named after that field, leaving out UploadedFiling. load copies stored values
 * into the fields and keeps a field's current value when its key is absent. save writes every such
 * field and then flushes. put stores any key and flushes it at once. Any reflection or backing
 * store failure becomes an IllegalStateException.
 */
package com.galsavik.DiscloseClient.util;

import java.lang.reflect.Field;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps the settings in java.util.prefs, one key per setting. UploadedFiling comes from the
 * command line only and is not saved.
 */
public class DiscloseJPreferences extends DisclosePreferences {
    /**
     * The node depends only on the package, so every instance reads and writes the same keys.
     */
    final Preferences node = Preferences.userNodeForPackage(DiscloseJPreferences.class);

    /** The String settings that are saved. */
    static Field[] settings() {
        return java.util.Arrays.stream(DiscloseParams.class.getFields())
                .filter(f -> f.getType() == String.class && !f.getName().equals("UploadedFiling"))
                .toArray(Field[]::new);
    }

    @Override
    public void put(String key, String value) {
        node.put(key, value);
        flush();
    }

    @Override
    public void save() {
        try {
            for (Field f : settings())
                node.put(f.getName(), (String) f.get(this));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        flush();
    }

    @Override
    public void load() {
        try {
            for (Field f : settings())
                f.set(this, node.get(f.getName(), (String) f.get(this)));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void flush() {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
