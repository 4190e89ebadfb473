/*
 * Working replacement for org.hermit.astro.AstroError: a value that can't be had, such as no
 * rise on that day, or a place-bound field of an Observation without a Position.
 */
package org.hermit.astro;

public class AstroError extends Exception {
    private static final long serialVersionUID = 1L;

    public AstroError(String message) {
        super(message);
    }
}
