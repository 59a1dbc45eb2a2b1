/*
 * Stand-in for Tapstream's configuration: the app uses the defaults.
 */
package com.tapstream.sdk;

public class Config {
}
