/*
 * Lets loading code send progress values; AsyncLoadTask forwards them to its listener.
 */
package cn.ralvonex.async;

public interface ProgressReporter {
    void reportProgress(Object... values);
}
