/*
 * Supplies functions java.lang.Math lacks: reciprocal and inverse trigonometric and hyperbolic
 * functions, arbitrary-base log, nth root and the principal Lambert W branch, each built from Math
 * calls by closed-form identities. Only lambertw checks its argument.
 */
package com.quavitia.evaluator;

class MathPlus {

    public static double acot(double d) {
        return Math.PI / 2 - Math.atan(d);
    }

    public static double acot2(double x, double y) {
        return Math.PI / 2 * signum(y) - Math.atan(x / y);
    }

    public static double acoth(double d) {
        return (Math.log((d + 1) / (d - 1)) / 2);
    }

    public static double acsc(double d) {
        return Math.asin(1 / d);
    }

    public static double acsch(double d) {
        // Multiplying by signum(d) keeps negative inputs right: d = -1 gives ln(√2 - 1) ≈ -0.881.
        return Math.log((Math.sqrt(d * d + 1) * signum(d) + 1) / d);
    }

    public static double asec(double d) {
        return Math.PI / 2 - Math.asin(1 / d);
    }

    public static double asech(double d) {
        return 2 * Math.log(Math.sqrt((d + 1) / d) + Math.sqrt((1 - d) / d)) - Math.log(2);
    }

    public static double atanh(double d) {
        return Math.log(d + 1) / 2 - Math.log(1 - d) / 2;
    }

    public static double cot(double d) {
        return 1 / Math.tan(d);
    }

    public static double coth(double d) {
        return (Math.exp(2 * d) + 1) / (Math.exp(2 * d) - 1);
    }

    public static double csc(double d) {
        return 1 / Math.sin(d);
    }

    public static double csch(double d) {
        return 2 * Math.exp(d) / (Math.exp(2 * d) - 1);
    }

    public static double lambertw(double x) {
        double lo, hi;
        // Bisection brackets: W lies in (0.7·ln x, 1.05) for 0 < x < 3, in (0.7·ln x, ln x) from 3
        // on, and in (-1, 0) for -1/e < x < 0. Zero and NaN both reach the final else and return
        // 0.
        if (x > 0 && x < 3) {
            lo = 0.7 * Math.log(x);
            hi = 1.05;
        } else if (x >= 3) {
            lo = 0.7 * Math.log(x);
            hi = Math.log(x);
        } else if (x < 0) {
            if (x <= -Math.exp(-1)) {
                throw new RuntimeException("Invalid argument");
            }
            // The principal branch ends at w = -1, where w·e^w = -1/e.
            lo = -1.0;
            hi = 0.0;
        } else {
            return 0.0;
        }
        // Bisection: number of halvings needed to narrow the interval to 1e-20
        int ioters = (int) Math.rint((Math.log((hi - lo) / 1.0E-020)) / Math.log(2));
        double y = (lo + hi) / 2;
        for (int i = 1; i <= ioters; i++) {
            // y·e^y rises over every bracket, so a product below x puts the root above y.
            if ((Math.exp(y) * y) < x) {
                lo = y;
            } else {
                hi = y;
            }
            y = (lo + hi) / 2;
        }
        return y;
    }

    public static double log(double d1, double d2) {
        return Math.log(d1) / Math.log(d2);
    }

    public static double log10(double d) {
        return Math.log(d) / Math.log(10);
    }

    public static double root(double d1, double d2) {
        return Math.pow(d1, 1 / d2);
    }

    public static double sec(double d) {
        return 1 / Math.cos(d);
    }

    public static double sech(double d) {
        return 2 * Math.exp(d) / (Math.exp(2 * d) + 1);
    }

    /**
     * Similar to Math.signum()
     */
    public static int signum(double d) {
        // NaN fails both comparisons, so signum(NaN) returns 0, unlike Math.signum.
        return d > 0 ? 1 : d < 0 ? -1 : 0;
    }
}
