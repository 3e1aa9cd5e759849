/*
 * Turns byte counts into whole megabytes, or into text with one decimal and a unit prefix.
 */
package com.vpn.core.util;

import java.util.Locale;

public class Converter {
    public static long megabyteCount(long bytes) {
        // Integer division truncates, e.g. 3,145,727 bytes gives 2.
        return bytes / (1024 * 1024);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp counts whole powers of the unit, e.g. binary 1536 bytes gives exp 1 and "1.5 KiB";
        // decimal 1500 gives "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
