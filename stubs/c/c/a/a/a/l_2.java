// Stand-in for a billing library's product details: p is the price text.
package c.c.a.a.a;

public class l_2 {
    public final String p;

    public l_2(String price) {
        p = price;
    }
}
