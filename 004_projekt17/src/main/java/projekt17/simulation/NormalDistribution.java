/*
 * Draws positive integer durations from a normal distribution with the given mean and variance,
 * using the caller's Random; main prints a histogram of sample draws.
 */
package projekt17.simulation;

import java.util.Random;

public class NormalDistribution {

    private Random random;
    private int mean;
    private int variance;
    double[] ps;

    public NormalDistribution(Random random, int mean, int variance) {
        this.random = random;
        this.mean = mean;
        this.variance = variance;

    }

    public int nextInt() {
        // Scales a standard gaussian by the standard deviation, truncates toward zero and clamps
        // to at least 1. Example: mean 10, variance 4, gaussian -6 gives 10 - 12 = -2, returned as
        // 1.
        return Math.max(1,(int) (mean + (Math.sqrt(variance) * random.nextGaussian())));
    }

    public static void main(String[] args) {
        Random r = new Random();

        int[] histogram = new int[100];
        for (int i = 0; i < 1000; i++) {

            int draw = (int) (10 + (Math.sqrt(6) * r.nextGaussian()));
            histogram[Math.max(0, draw)]++; // a draw below 0 counts in the first bin
        }
        for (int i = 0; i < histogram.length; i++) {
            System.out.println(histogram[i]);
        }
    }
}
