/*
 * Maps drawable resource names to final int IDs with the prefix 0x7f02, running 0x0000 to 0x00a1
 * without gaps. Names are sorted in plain character order and IDs rise in that same order; for
 * example, btn_radio_holo_dark (0x0a) comes before the btn_radio_off_* states because 'holo' sorts
 * before 'off'. Fields are compile-time constants that javac inlines into readers, so readers must
 * be rebuilt when a value changes.
 */
package cn.ralvonex.bbs;

public final class R$drawable {
	/**
	 * First name in sort order, so it holds 0x0000.
	 */
	public static final int aaa = 0x7f020000;

	public static final int action_info_background = 0x7f020001;

	public static final int arrow = 0x7f020002;

	public static final int btn_bg = 0x7f020003;

	public static final int btn_bg_yellow_selection = 0x7f020004;

	/**
	 * Five holo dark default button images, 0x05 to 0x09, differ only by state word:
	 * disabled_focused, disabled, focused, normal, pressed.
	 */
	public static final int btn_default_disabled_focused_holo_dark = 0x7f020005;

	public static final int btn_default_disabled_holo_dark = 0x7f020006;

	public static final int btn_default_focused_holo_dark = 0x7f020007;

	public static final int btn_default_normal_holo_dark = 0x7f020008;

	public static final int btn_default_pressed_holo_dark = 0x7f020009;

	/**
	 * The radio group runs 0x0a to 0x14: the base name, then five off and five on variants, each
	 * side ordered disabled_focused, disabled, focused, plain, pressed.
	 */
	public static final int btn_radio_holo_dark = 0x7f02000a;

	public static final int btn_radio_off_disabled_focused_holo_dark = 0x7f02000b;

	public static final int btn_radio_off_disabled_holo_dark = 0x7f02000c;

	public static final int btn_radio_off_focused_holo_dark = 0x7f02000d;

	public static final int btn_radio_off_holo_dark = 0x7f02000e;

	public static final int btn_radio_off_pressed_holo_dark = 0x7f02000f;

	public static final int btn_radio_on_disabled_focused_holo_dark = 0x7f020010;

	public static final int btn_radio_on_disabled_holo_dark = 0x7f020011;

	public static final int btn_radio_on_focused_holo_dark = 0x7f020012;

	public static final int btn_radio_on_holo_dark = 0x7f020013;

	public static final int btn_radio_on_pressed_holo_dark = 0x7f020014;

	public static final int camera = 0x7f020015;

	public static final int cancel = 0x7f020016;

	public static final int check_picture_btn_bg = 0x7f020017;

	public static final int current = 0x7f020018;

	public static final int default_large_avatar = 0x7f020019;

	public static final int dialog_full_holo_dark = 0x7f02001a;

	/**
	 * Download images take 0x1b to 0x1f, with bg, ing, progressbar, start and stop in alphabetical
	 * order.
	 */
	public static final int download_bg = 0x7f02001b;

	public static final int download_ing = 0x7f02001c;

	public static final int download_progressbar = 0x7f02001d;

	public static final int download_start = 0x7f02001e;

	public static final int download_stop = 0x7f02001f;

	public static final int error_no_connect = 0x7f020020;

	public static final int error_no_info = 0x7f020021;

	/**
	 * The four face_* colors sit at 0x22 to 0x25; favorite follows at 0x26 because 'fac' sorts
	 * before 'fav'.
	 */
	public static final int face_black = 0x7f020022;

	public static final int face_blue = 0x7f020023;

	public static final int face_green = 0x7f020024;

	public static final int face_red = 0x7f020025;

	public static final int favorite = 0x7f020026;

	public static final int feedback_content_bg = 0x7f020027;

	public static final int feedback_edit_bg = 0x7f020028;

	/**
	 * graybtn (0x29) precedes its _focus and _normal variants, since a name that is a prefix of
	 * another sorts first.
	 */
	public static final int graybtn = 0x7f020029;

	public static final int graybtn_focus = 0x7f02002a;

	public static final int graybtn_normal = 0x7f02002b;

	public static final int history = 0x7f02002c;

	public static final int hot = 0x7f02002d;

	/**
	 * The ic_ group spans 0x2e to 0x42: picture actions, the pull-to-refresh arrow, fourteen
	 * settings icons, then two zoom icons.
	 */
	public static final int ic_offline_pic = 0x7f02002e;

	public static final int ic_picture_download = 0x7f02002f;

	public static final int ic_picture_pre = 0x7f020030;

	public static final int ic_picture_share = 0x7f020031;

	public static final int ic_pulltorefresh_arrow = 0x7f020032;

	/**
	 * Settings icon names only partly match the setting_* string names (ic_setting_nigh against
	 * setting_night_model, ic_setting_owner against setting_see_owner), so pairing the two by name
	 * alone fails for some entries.
	 */
	public static final int ic_setting_about = 0x7f020033;

	public static final int ic_setting_account = 0x7f020034;

	public static final int ic_setting_checkupdate = 0x7f020035;

	public static final int ic_setting_clean = 0x7f020036;

	public static final int ic_setting_clickscroll = 0x7f020037;

	public static final int ic_setting_feedback = 0x7f020038;

	public static final int ic_setting_filter = 0x7f020039;

	public static final int ic_setting_fontsize = 0x7f02003a;

	public static final int ic_setting_nigh = 0x7f02003b;

	public static final int ic_setting_orientation = 0x7f02003c;

	public static final int ic_setting_owner = 0x7f02003d;

	public static final int ic_setting_picture = 0x7f02003e;

	public static final int ic_setting_upgrade = 0x7f02003f;

	public static final int ic_setting_volume = 0x7f020040;

	public static final int ic_zoom_in = 0x7f020041;

	public static final int ic_zoom_out = 0x7f020042;

	public static final int image_clear = 0x7f020043;

	public static final int image_ok = 0x7f020044;

	public static final int input = 0x7f020045;

	public static final int item_background_holo_dark = 0x7f020046;

	/**
	 * Holo list images 0x47 to 0x4e are ordered list_divider, list_focused, list_item,
	 * list_longpressed, list_pressed, then three list_selector entries.
	 */
	public static final int list_divider_holo_dark = 0x7f020047;

	public static final int list_focused_holo = 0x7f020048;

	public static final int list_item_bg = 0x7f020049;

	public static final int list_longpressed_holo = 0x7f02004a;

	public static final int list_pressed_holo_dark = 0x7f02004b;

	public static final int list_selector_background_transition_holo_dark = 0x7f02004c;

	public static final int list_selector_disabled_holo_dark = 0x7f02004d;

	public static final int list_selector_holo_dark = 0x7f02004e;

	/**
	 * listview_div_gray comes after every list_* name because '_' sorts before 'v'.
	 */
	public static final int listview_div_gray = 0x7f02004f;

	/**
	 * Same name as R$id.loading (0x7f060075) and R$layout.loading (0x7f03001a); only the class
	 * qualifier tells them apart.
	 */
	public static final int loading = 0x7f020050;

	/**
	 * logo and logo_upbar are adjacent, while splash_logo sits far later at 0x86, because sorting
	 * uses the whole name.
	 */
	public static final int logo = 0x7f020051;

	public static final int logo_upbar = 0x7f020052;

	public static final int mic = 0x7f020053;

	public static final int my_download = 0x7f020054;

	public static final int my_mark = 0x7f020055;

	/**
	 * note_* drawables run 0x56 to 0x5f; noteitem_author_bg follows at 0x60 since '_' sorts before
	 * 'i'.
	 */
	public static final int note_bar_image_bg = 0x7f020056;

	public static final int note_bar_split_line = 0x7f020057;
	public static final int note_bottom_bg = 0x7f020058;

	/**
	 * Three note_flag_* images, consecutive from 0x59 to 0x5b; callers must use note_flag_pictue
	 * with that spelling.
	 */
	public static final int note_flag_pictue = 0x7f020059;

	public static final int note_flag_tv = 0x7f02005a;

	public static final int note_flag_vote = 0x7f02005b;

	/**
	 * Mark icon pair: normal at 0x5c, select at 0x5d.
	 */
	public static final int note_ic_mark_normal = 0x7f02005c;

	public static final int note_ic_mark_select = 0x7f02005d;

	public static final int note_post_bottom_bg = 0x7f02005e;

	public static final int note_post_content_bg = 0x7f02005f;

	public static final int noteitem_author_bg = 0x7f020060;

	/**
	 * option_check (0x61) precedes its _off (0x62) and _on (0x63) variants.
	 */
	public static final int option_check = 0x7f020061;

	public static final int option_check_off = 0x7f020062;

	public static final int option_check_on = 0x7f020063;

	/**
	 * Page buttons take 0x64 to 0x67 in the order first, last, next, pre.
	 */
	public static final int page_first_normal = 0x7f020064;

	public static final int page_last_normal = 0x7f020065;

	public static final int page_next_normal = 0x7f020066;

	public static final int page_pre_normal = 0x7f020067;

	public static final int picloaddefault = 0x7f020068;

	/**
	 * progress_* entries 0x69 to 0x6d precede the progressbar_* ones because '_' sorts before 'b'.
	 */
	public static final int progress_bg_holo_light = 0x7f020069;

	public static final int progress_horizontal_holo_dark = 0x7f02006a;

	public static final int progress_indeterminate_horizontal_holo = 0x7f02006b;

	public static final int progress_primary_holo_light = 0x7f02006c;

	public static final int progress_secondary_holo_light = 0x7f02006d;

	/**
	 * Eight numbered variants with consecutive IDs 0x6e to 0x75; holoN has entry 0x6d + N, so
	 * holo3 is 0x70.
	 */
	public static final int progressbar_indeterminate_holo1 = 0x7f02006e;

	public static final int progressbar_indeterminate_holo2 = 0x7f02006f;

	public static final int progressbar_indeterminate_holo3 = 0x7f020070;

	public static final int progressbar_indeterminate_holo4 = 0x7f020071;

	public static final int progressbar_indeterminate_holo5 = 0x7f020072;

	public static final int progressbar_indeterminate_holo6 = 0x7f020073;

	public static final int progressbar_indeterminate_holo7 = 0x7f020074;

	public static final int progressbar_indeterminate_holo8 = 0x7f020075;

	/**
	 * progressdrawable (0x76) closes the progress names, as 'd' sorts after 'b'.
	 */
	public static final int progressdrawable = 0x7f020076;

	public static final int reply_small = 0x7f020077;

	/**
	 * Scrubber images span 0x78 to 0x80: four control states, the control selector, then primary,
	 * progress, secondary and track.
	 */
	public static final int scrubber_control_disabled_holo = 0x7f020078;

	public static final int scrubber_control_focused_holo = 0x7f020079;

	public static final int scrubber_control_normal_holo = 0x7f02007a;

	public static final int scrubber_control_pressed_holo = 0x7f02007b;

	public static final int scrubber_control_selector_holo = 0x7f02007c;

	public static final int scrubber_primary_holo = 0x7f02007d;

	public static final int scrubber_progress_horizontal_holo_dark = 0x7f02007e;

	public static final int scrubber_secondary_holo = 0x7f02007f;

	public static final int scrubber_track_holo_dark = 0x7f020080;

	public static final int search = 0x7f020081;

	/**
	 * seekbar_drawable and seekbar_thumb sit at 0x82 and 0x83, right after search at 0x81.
	 */
	public static final int seekbar_drawable = 0x7f020082;

	public static final int seekbar_thumb = 0x7f020083;

	public static final int small_loading = 0x7f020084;

	public static final int small_progress_drawable = 0x7f020085;

	public static final int splash_logo = 0x7f020086;

	/**
	 * star_off (0x87) is numbered before star_on (0x88) since 'f' sorts before 'n'.
	 */
	public static final int star_off = 0x7f020087;

	public static final int star_on = 0x7f020088;

	public static final int tick = 0x7f020089;

	/**
	 * The turn_left_new and turn_right_new pair sits at 0x8a and 0x8b; R$id has turn_left and
	 * turn_right without the suffix.
	 */
	public static final int turn_left_new = 0x7f02008a;

	public static final int turn_right_new = 0x7f02008b;

	public static final int upbar_action_bg = 0x7f02008c;

	public static final int upbar_btn_bg = 0x7f02008d;

	/**
	 * The upbar_ic_* icons fill 0x8e to 0x9c in alphabetical order of their suffix.
	 */
	public static final int upbar_ic_accept = 0x7f02008e;

	public static final int upbar_ic_alluser = 0x7f02008f;

	public static final int upbar_ic_back = 0x7f020090;

	public static final int upbar_ic_clear = 0x7f020091;

	public static final int upbar_ic_download = 0x7f020092;

	public static final int upbar_ic_edit = 0x7f020093;

	/**
	 * mark (0x94) and marked (0x95) are separate images; the shorter name sorts first.
	 */
	public static final int upbar_ic_mark = 0x7f020094;

	public static final int upbar_ic_marked = 0x7f020095;

	public static final int upbar_ic_more = 0x7f020096;

	public static final int upbar_ic_owner = 0x7f020097;

	public static final int upbar_ic_page = 0x7f020098;

	public static final int upbar_ic_post = 0x7f020099;

	public static final int upbar_ic_refresh = 0x7f02009a;

	public static final int upbar_ic_reply = 0x7f02009b;

	public static final int upbar_ic_spinner = 0x7f02009c;

	/**
	 * Image backgrounds and split lines come as normal/select pairs from 0x9d to 0xa0, with normal
	 * first each time.
	 */
	public static final int upbar_image_bg_normal = 0x7f02009d;

	public static final int upbar_image_bg_select = 0x7f02009e;

	public static final int upbar_split_line_normal = 0x7f02009f;

	public static final int upbar_split_line_select = 0x7f0200a0;

	/**
	 * Last and highest drawable ID, 0xa1; R$id has an entry of the same name at 0x7f0600e8.
	 */
	public static final int visit_login_bg = 0x7f0200a1;
}
