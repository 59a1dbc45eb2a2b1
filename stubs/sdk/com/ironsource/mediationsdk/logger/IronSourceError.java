/*
 * Stand-in for an IronSource error.
 */
package com.ironsource.mediationsdk.logger;

/**
 * Carries only a message and no error code.
 */
public class IronSourceError {
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
