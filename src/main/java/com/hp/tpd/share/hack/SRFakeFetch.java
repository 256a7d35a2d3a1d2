/*
 * Builds a fake metric series as a seeded random walk over the last 100 seconds, and prints its
 * samples from a JUnit test.
 */
package com.hp.tpd.share.hack;

import com.tpd.inform.data.exception.TPDException;

import java.util.Random;

import org.junit.Test;

public class SRFakeFetch {

    @Test
    public void testIt() throws TPDException, InterruptedException {

        final MetricSeries mycoolName = getStuff("MycoolName");
        for (final MetricSeries.Sample sample : mycoolName.getDatapoints()) {
            System.out.println(sample.getTimestamp() + "->" + sample.getValue());
        }
    }

    public static MetricSeries getStuff(final String name) throws TPDException, InterruptedException {

        final MetricSeries ms = new MetricSeries();

        final long now = System.currentTimeMillis();

        // Seeding with the name's hash makes the same name produce the same sequence of values on
        // every call.
        final Random r = new Random(name.hashCode());
        int value = r.nextInt(1000);
        // Runs from now-100000 up to but excluding now in 1000 ms steps, giving 100 samples.
        for (long t = now - 100000; t < now; t += 1000) {
            // nextInt(10) - 5 moves the value by -5 to +4 per step.
            value += r.nextInt(10) - 5;
            ms.addSample(t, value);
        }

        return ms;

    }

}
