/*
 * Marks a session-aware type in the account package, adding no members of its own.
 */
package cn.ralvonex.bbs.account;

import cn.ralvonex.core.SessionAware;

public interface SessionHolder extends SessionAware {

}
