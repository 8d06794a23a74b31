/*
 * Declares a Runnable whose run does nothing, shared through one INSTANCE.
 */
package tai.mengzhu.circle.fragment;

final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    @Override
    public final void run() {
    }
}
