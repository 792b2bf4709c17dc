// Stand-in for the work library's traced launch on an executor.
package a;

import f0.j_2;

import l0.k_2;

import r.v_2;

public final class a_2 {

    public static void H(k_2 tracer, String label, v_2 executor, j_2 block) {
        executor.execute(() -> {
            tracer.beginSection(label);
            try {
                block.run();
            } finally {
                tracer.endSection();
            }
        });
    }
}
