// Stand-in for the Facebook Audience Network SDK: an ad service, not rebuilt here. It never has
// an ad to show.
package com.facebook.ads;

public interface Ad {
}
