// Stand-in for the obfuscated ad library's interstitial: ad services are not rebuilt here.
package c.d.b.a.a;

import android.content.Context;

public class i {

    public final Context context;
    public final h_2 a_5 = new h_2();
    public String adUnitId;
    public b_2 listener;

    public i(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the ad listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }
}
