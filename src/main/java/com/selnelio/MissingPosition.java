/*
 * Where the solver's unknown value lies; NONE means predicting the next term.
 */
package com.selnelio;

public enum MissingPosition {
    START,
    MIDDLE,
    END,
    NONE
}
