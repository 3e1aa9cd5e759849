// Stand-in for Facebook's Ad: the real SDK is not used here.
package com.facebook.ads;

public interface Ad {}
