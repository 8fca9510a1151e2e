// Stand-in for the obfuscated ad library's interstitial loader: ad services are not rebuilt here.
// Loading marks the ad loaded; showing it shows nothing.
package c.d.b.a.a;

import android.os.Bundle;

public class h_2 {

    public boolean loaded;
    public boolean shown;

    /** Loads an ad with the request's extras. */
    public void a(Bundle request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void c() {
        shown = true;
    }
}
