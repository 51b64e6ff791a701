/*
 * Maps dimension resource names to final int IDs with the prefix 0x7f0a, entries 0x0000 through
 * 0x0016.
 */
package cn.ralvonex.bbs;

public final class R$dimen {

	public static final int arrow_offset = 0x7f0a0000;
	/* 字体大小 */
	public static final int font_size_12 = 0x7f0a0001;
	/* 字体大小 */
	public static final int font_size_13 = 0x7f0a0002;
	/* 字体大小 */
	public static final int font_size_14 = 0x7f0a0003;
	/* 字体大小 */
	public static final int font_size_16 = 0x7f0a0004;
	/* 字体大小 */
	public static final int font_size_17 = 0x7f0a0005;
	/* 字体大小 */
	public static final int font_size_18 = 0x7f0a0006;
	/* 字体大小 */
	public static final int font_size_19 = 0x7f0a0007;
	/* 字体大小 */
	public static final int font_size_20 = 0x7f0a0008;
	/* 块级别 隔 */
	public static final int dip_10 = 0x7f0a0009;
	/* 块级别 隔 */
	public static final int dip_45 = 0x7f0a000a;
	/* 像素级别 隔 */
	public static final int px_10 = 0x7f0a000b;

	/**
	 * The two note item paddings, side and top, sit together at 0x0c and 0x0d.
	 */
	public static final int noteitem_side_padding = 0x7f0a000c;

	public static final int noteitem_top_padding = 0x7f0a000d;

	/**
	 * Declared before small_fontsize but one higher; by ID the four sizes run small 0x0e, normal
	 * 0x0f, big 0x10, large 0x11.
	 */
	public static final int normal_fontsize = 0x7f0a000f;

	public static final int small_fontsize = 0x7f0a000e;

	public static final int big_fontsize = 0x7f0a0010;

	public static final int large_fontsize = 0x7f0a0011;

	/**
	 * Dialog dimensions occupy 0x12 to 0x15: two minimum widths, then the title and button-bar
	 * heights.
	 */
	public static final int dialog_min_width_major = 0x7f0a0012;

	public static final int dialog_min_width_minor = 0x7f0a0013;

	public static final int alert_dialog_title_height = 0x7f0a0014;

	public static final int alert_dialog_button_bar_height = 0x7f0a0015;
	
	/**
	 * Last entry, 0x0016; its camel-case name must be written exactly, since Java names are
	 * case-sensitive.
	 */
	public static final int listPreferredItemHeightSmall = 0x7f0a0016;
}
