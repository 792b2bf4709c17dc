// Stand-in for the UI engine's answer to one call from the UI, handed in by the engine.
package p1;

public interface b_2 {
    void d(Object result);

    void a(String code, String message, Object details);

    void notImplemented();
}
