/*
 * Stand-in for an IronSource placement.
 */
package com.ironsource.mediationsdk.model;

/**
 * Holds only the placement name, with no reward name or amount.
 */
public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
