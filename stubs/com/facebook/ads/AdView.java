// Stand-in for the Audience Network banner view: ad services are not rebuilt here, the banner
// stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public final String placementId;
    public final AdSize adSize;
    public boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Only sets a flag; the real loadAd fetches an ad.
     */
    public void loadAd() {
        loaded = true;
    }
}
