// Stand-in for Facebook Audience Network's AdError (the SDK is not served); never raised here.
package com.facebook.ads;

public class AdError {
}
