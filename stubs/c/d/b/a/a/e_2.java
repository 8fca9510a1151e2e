// Stand-in for the obfuscated ad library's ad size: ad services are not rebuilt here.
package c.d.b.a.a;

public class e_2 {

    /** The standard banner, 320 x 50 dp. */
    public static final e_2 a = new e_2(320, 50);

    public final int width;
    public final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
