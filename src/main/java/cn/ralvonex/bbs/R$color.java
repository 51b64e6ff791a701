/*
 * Maps color resource names to final int IDs with the prefix 0x7f09, entries 0x0000 through 0x0030
 * with no gap. Each field is a compile-time constant, so javac copies the number into every class
 * that reads it, and a changed ID only reaches those classes after they are rebuilt.
 */
package cn.ralvonex.bbs;

public final class R$color {
	/* 透明 */
	public static final int transparent = 0x7f090000;
	/* 页面背景 */
	public static final int background = 0x7f090001;
	/* 启动页背景 */
	public static final int splash_background = 0x7f090002;
	/* 白色 */
	public static final int white = 0x7f090003;
	/* 黑色 */
	public static final int black = 0x7f090004;
	/* 红色 */
	public static final int red = 0x7f090005;
	/* 深橙色 */
	public static final int darkorange = 0x7f090006;
	/* 道奇蓝 */
	public static final int dodgerblue = 0x7f090007;
	/* 深灰色 */
	public static final int darkgray = 0x7f090008;
	/* 淡灰色 */
	public static final int lightgray = 0x7f090009;
	/* 淡蓝色 */
	public static final int text_blue = 0x7f09000a;
	/* 黑色 */
	public static final int text_black = 0x7f09000b;
	/* 灰色 */
	public static final int text_gray = 0x7f09000c;
	/* 天涯黑色 */
	public static final int content_black = 0x7f09000d;
	/* 列表项 灰色背景 */
	public static final int listview_item_gray_bg = 0x7f09000e;
	/* 淡蓝色 */
	public static final int light_blue = 0x7f09000f;

	/**
	 * Unlabelled entries continue the same numbering: listview_divider takes 0x0010, right after
	 * light_blue at 0x000f.
	 */
	public static final int listview_divider = 0x7f090010;

	public static final int listview_divider_menu = 0x7f090011;

	public static final int listview_bg_menu = 0x7f090012;

	public static final int listview_bg_item_select = 0x7f090013;

	public static final int background_color = 0x7f090014;

	/**
	 * The upbar colors run 0x0015 to 0x001c: two backgrounds, four split shades, then two click
	 * backgrounds.
	 */
	public static final int upbar_bg_normal = 0x7f090015;

	public static final int upbar_bg_select = 0x7f090016;

	public static final int upbar_split_normal_deep = 0x7f090017;

	public static final int upbar_split_normal_light = 0x7f090018;

	public static final int upbar_split_select_deep = 0x7f090019;

	public static final int upbar_split_select_light = 0x7f09001a;

	/**
	 * Declared before upbar_click_normal_bg but numbered after it (0x1c against 0x1b), so don't
	 * infer an ID from its neighbour's.
	 */
	public static final int upbar_click_select_bg = 0x7f09001c;

	public static final int upbar_click_normal_bg = 0x7f09001b;

	/**
	 * The note bar colors take 0x001d to 0x0020 in declaration order.
	 */
	public static final int note_bg_bar = 0x7f09001d;

	public static final int note_bar_split_light = 0x7f09001e;

	public static final int note_bar_split_deep = 0x7f09001f;

	public static final int note_bar_more_click_bg = 0x7f090020;

	public static final int hot_item_title = 0x7f090021;

	public static final int hot_item_infos = 0x7f090022;

	public static final int note_item_head_bg = 0x7f090023;
	/* 橙色 */
	public static final int note_item_author_orange = 0x7f090024;
	/* 蓝色 */
	public static final int note_item_author_blue = 0x7f090025;

	public static final int option_item_text = 0x7f090026;
	/* 文字灰色 */
	public static final int button_gray = 0x7f090027;
	/* 文字已读灰色 */
	public static final int forum_note_readed = 0x7f090028;
	/* 图片文字 颜色 */
	public static final int picture_normal = 0x7f090029;
	/* 图片文字 按下颜色 */
	public static final int picture_btn_selected = 0x7f09002a;
	/* 淡蓝色 */
	public static final int holo_blue_light = 0x7f09002b;

	/**
	 * The holo-named colors here (0x2c, 0x2d, 0x30) are app entries under 0x7f09, not the
	 * platform's own resources of similar name.
	 */
	public static final int bright_foreground_disabled_holo_dark = 0x7f09002c;

	public static final int background_holo_light = 0x7f09002d;

	public static final int error_message_bg = 0x7f09002e;

	public static final int page_more_textcolor = 0x7f09002f;

	/**
	 * Highest color entry, 0x0030.
	 */
	public static final int primary_text_holo_dark = 0x7f090030;

}
