/*
 * Single query for whether an operation has been cancelled.
 */
package cn.ralvonex.async;

public interface Cancelable {
    boolean isCancelled();
}
