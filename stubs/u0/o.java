// Stand-in for the work library's work spec: the worker class, the interval (h) and the flex (i), in ms.
package u0;

public final class o {

    public final Class workerClass;
    public long h;
    public long i;

    public o(Class workerClass) {
        this.workerClass = workerClass;
    }
}
