// Stand-in for the work library's worker parameters; nothing reads its members.
package androidx.work;

public final class WorkerParameters {
}
