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

    /**
     * Truncated toward zero and clamped, so the result is never below 1. Mean 10, variance 6 and a
     * gaussian of -5 gives -2.2, which becomes 1.
     */
    public int nextInt() {
        return Math.max(1,(int) (mean + (Math.sqrt(variance) * random.nextGaussian())));
    }

    public static void main(String[] args) {
        Random r = new Random();
        new NormalDistribution(r, 10, 6);
        int b = 0;

        int[] e = new int[100];
        for (int i = 0; i < 1000; i++) {

            int a = (int) (10 + (Math.sqrt(6) * r.nextGaussian()));
            b += a;
            e[Math.max(0, a)]++; // a draw below 0 counts in the first bin
        }
        for (int i = 0; i < e.length; i++) {
            System.out.println(e[i]);
        }
    }
}
