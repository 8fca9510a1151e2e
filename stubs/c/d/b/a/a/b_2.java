// Stand-in for the obfuscated ad library's ad listener: ad services are not rebuilt here.
package c.d.b.a.a;

public class b_2 {
}
