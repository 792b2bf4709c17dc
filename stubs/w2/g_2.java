// Stand-in for the library's triple.
package w2;

public final class g_2 {

    public final String c;
    public final String d;
    public final String e;

    public g_2(String c, String d, String e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
