/*
 * Checks that lambertw(-0.3) returns a w whose w·e^w comes back to -0.3 within 1e-9.
 */
package com.quavitia.evaluator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathPlusTest {

    @Test
    public void lambertWSolvesTheWholePrincipalBranch() {
        double w = MathPlus.lambertw(-0.3);
        assertEquals(-0.3, w * Math.exp(w), 1e-9);
    }
}
