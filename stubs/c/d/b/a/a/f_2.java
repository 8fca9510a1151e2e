// Stand-in for the obfuscated ad library's banner view: ad services are not rebuilt here, the
// banner stays an empty view.
package c.d.b.a.a;

import android.content.Context;
import android.view.View;

public class f_2 extends View {

    public e_2 adSize;
    public String adUnitId;
    public d_2 request;

    public f_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a banner for the request. */
    public void a(d_2 request) {
        this.request = request;
    }
}
