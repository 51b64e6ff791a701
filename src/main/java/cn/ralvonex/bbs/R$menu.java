/*
 * Holds the single menu resource ID, 0x7f0c0000; R$id.main is a different value, 0x7f060094.
 */
package cn.ralvonex.bbs;

public final class R$menu {
	public static final int main = 0x7f0c0000;
}
