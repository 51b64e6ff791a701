/*
 * Holds two xml resource IDs, 0x7f050000 and 0x7f050001, sharing the 0x7f05 prefix.
 */
package cn.ralvonex.bbs;

public final class R$xml {
	public static final int categorys = 0x7f050000;
	public static final int recommendation = 0x7f050001;
}
