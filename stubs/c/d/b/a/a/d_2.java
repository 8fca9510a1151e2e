// Stand-in for the obfuscated ad library's request: ad services are not rebuilt here.
package c.d.b.a.a;

import android.os.Bundle;

public class d_2 {

    /** What the interstitial loads with: the request's extras. */
    public final Bundle a = new Bundle();

    /** The request's builder. */
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
