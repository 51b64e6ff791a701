package cn.ralvonex.app;

/**
 * The settings object as the crash handler reads it.
 */
public interface Session {

    boolean isCrashLogEnabled();
}
