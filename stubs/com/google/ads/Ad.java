/*
 * Stand-in for the ad service's Ad type (an ad service is not rebuilt): what a listener is told
 * about.
 */
package com.google.ads;

public interface Ad
{
}
