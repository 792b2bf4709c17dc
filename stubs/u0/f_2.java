// Stand-in for the library's reader and closing helpers.
package u0;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public final class f_2 {

    public static String Q(Reader reader) throws IOException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        return text.toString();
    }

    // A failure to close is added to the cause; with no cause it is thrown.
    public static void e(Closeable closeable, Throwable cause) throws IOException {
        try {
            closeable.close();
        } catch (IOException closeError) {
            if (cause == null) {
                throw closeError;
            }
            cause.addSuppressed(closeError);
        }
    }
}
