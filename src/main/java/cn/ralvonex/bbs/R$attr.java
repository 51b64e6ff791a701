/*
 * Declares no attribute IDs; the class is an empty holder.
 */
package cn.ralvonex.bbs;

public final class R$attr {
}
