/*
 * Computes part as a rounded whole percentage of total; for example, 1 of 3 gives 33. Null, zero
 * or negative inputs give 0.
 */
package com.hp.tpd.share;

/**
 * Capacity related utility methods.
 *
 */
public class CapacityUtil {


    public static int calculatePercentage(Double part, Double total) {

        if (part == null || total == null || part <= 0d || total <= 0d) {
            return 0;
        }

        Long percent = Math.round(part * 100d / total);
        return percent.intValue();
    }
}
