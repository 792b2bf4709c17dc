// Stand-in for the library's string concatenation helper.
package l0;

public final class c0_2 {

    public static String m(String text, int number) {
        return text + number;
    }
}
