// Stand-in for the library's big-text notification style.
package u0;

public final class c_2 {

    public CharSequence d;
}
