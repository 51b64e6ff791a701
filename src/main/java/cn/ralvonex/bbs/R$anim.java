/*
 * Holds final int IDs for three animation resources, all sharing the prefix 0x7f04.
 */
package cn.ralvonex.bbs;

public final class R$anim {
	public static final int fade_in = 0x7f040000;
	public static final int fade_out = 0x7f040001;
	public static final int refresh_loading = 0x7f040002;
}
