// Stand-in for the continuation handed to CoroutineWorker.c; the stand-in worker returns at once.
package l0;

public final class f_2 {
}
