// Stand-in for Facebook Audience Network's Ad (the SDK is not served): an ad the callbacks name.
package com.facebook.ads;

public interface Ad {
}
