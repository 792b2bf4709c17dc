// Stand-in for the library's sequence of the parts of a text between a delimiter.
package o3;

import java.util.Iterator;

import n3.e_2;

public final class c_2 implements e_2 {

    public final CharSequence text;
    public final String delimiter;

    public c_2(CharSequence text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    @Override
    public Iterator iterator() {
        return new b_2(this);
    }
}
