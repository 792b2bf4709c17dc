// Stand-in for the library's text helpers.
package o3;

public final class l_2 {

    // Blank: empty or only white space.
    public static boolean e0(CharSequence text) {
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    public static boolean b0(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }
}
