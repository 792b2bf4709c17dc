// Stand-in for the library's iterator over an o3.c_2.
package o3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator {

    private final String text;
    private final String delimiter;
    // Start of the next part; -1 once the last part was handed out.
    private int start;

    public b_2(c_2 sequence) {
        this.text = sequence.text.toString();
        this.delimiter = sequence.delimiter;
    }

    @Override
    public boolean hasNext() {
        return start >= 0;
    }

    @Override
    public Object next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        int end = text.indexOf(delimiter, start);
        String part;
        if (end < 0) {
            part = text.substring(start);
            start = -1;
        } else {
            part = text.substring(start, end);
            start = end + delimiter.length();
        }
        return part;
    }
}
