package com.obdenex.hobosimulator.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts kept as raw resources. A raw resource has no file path, so it is copied to the
 * cache once and each typeface is created a single time.
 */
public class FontManager {

    /**
     * Keyed by resource id and kept for the life of the process.
     */
    private static final Map<Integer, Typeface> sFonts = new HashMap<>();

    /**
     * Synchronized so two callers never write the same cache file at once. On an IOException
     * nothing is cached, and the next call tries again.
     */
    public static synchronized Typeface getFontFromRes(Context context, int resource) throws IOException {
        Typeface typeface = sFonts.get(resource);
        if (typeface == null) {
            // One cache file per resource id. It is written again whenever a new process first
            // asks for the font.
            File file = new File(context.getCacheDir(), "font_" + resource);
            try (InputStream in = context.getResources().openRawResource(resource);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream and never 0 for a non-empty buffer.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            // Created only after both streams are closed, so the file is complete.
            typeface = Typeface.createFromFile(file);
            sFonts.put(resource, typeface);
        }
        return typeface;
    }
}
