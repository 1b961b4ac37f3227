package com.facebook.ads;

/**
 * Stand-in for the ad service's client: an ad unit, as its listeners receive it.
 */
public interface Ad {
}
