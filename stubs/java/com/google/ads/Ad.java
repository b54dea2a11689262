// Stand-in for the ad SDK's Ad type (the real ad service is not rebuilt here): the ad that a listener is told about.
package com.google.ads;

public interface Ad {
}
