// Stand-in for the work library's request builder; b holds the work spec.
package f;

public abstract class i_2 {

    public final Object b;

    protected i_2(Object spec) {
        this.b = spec;
    }

    public abstract Object b();
}
