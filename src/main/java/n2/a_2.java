/*
 * Declares four callbacks, two of which receive an m_2 source.
 */
package n2;

import h1.m_2;

public interface a_2 {
    void a(m_2 source);

    void b();

    void d(m_2 source);

    void f();
}
