/*
 * Maps layout resource names to final int IDs with the prefix 0x7f03, entries 0x0000 through
 * 0x0042. Names are in plain character order and IDs climb with them; for example,
 * forum_note_upbar_new (0x10) precedes forumchannel (0x11) because '_' sorts before 'c'. Values
 * are compile-time constants, so reading classes embed them at build time.
 */
package cn.ralvonex.bbs;

public final class R$layout {
	public static final int account_list_footview = 0x7f030000;
	public static final int account_list_fragment = 0x7f030001;
	public static final int account_list_item = 0x7f030002;
	public static final int action_item = 0x7f030003;
	public static final int action_list = 0x7f030004;
	/**
	 * activity_test and upbar_test (0x41) are ordinary entries, numbered by their place in the
	 * sort.
	 */
	public static final int activity_test = 0x7f030005;
	public static final int alert_dialog_holo = 0x7f030006;
	public static final int article_list_header = 0x7f030007;
	public static final int autoupdate = 0x7f030008;
	public static final int download_notification = 0x7f030009;
	public static final int feedback = 0x7f03000a;
	public static final int forget_password = 0x7f03000b;
	public static final int forum_note = 0x7f03000c;
	public static final int forum_note_bottom = 0x7f03000d;
	public static final int forum_note_new = 0x7f03000e;
	public static final int forum_note_post = 0x7f03000f;
	public static final int forum_note_upbar_new = 0x7f030010;
	public static final int forumchannel = 0x7f030011;
	public static final int frame_fragement = 0x7f030012;
	public static final int gallery_activity = 0x7f030013;
	public static final int gallery_grid_item = 0x7f030014;
	public static final int hot_item = 0x7f030015;
	public static final int hot_list = 0x7f030016;
	public static final int list_dialog_holo = 0x7f030017;
	public static final int listitem = 0x7f030018;
	public static final int listloaditem = 0x7f030019;
	/**
	 * This loading (0x1a) and mini_loading (0x22) are separate layouts; R$id.loading and
	 * R$drawable.loading are further distinct values.
	 */
	public static final int loading = 0x7f03001a;
	public static final int login_main = 0x7f03001b;
	public static final int login_page = 0x7f03001c;
	/**
	 * mainpager and mainpager_login are adjacent, at 0x1d and 0x1e.
	 */
	public static final int mainpager = 0x7f03001d;
	public static final int mainpager_login = 0x7f03001e;
	public static final int mark_item = 0x7f03001f;
	public static final int mark_list = 0x7f030020;
	public static final int matches_list_item = 0x7f030021;
	public static final int mini_loading = 0x7f030022;
	public static final int module = 0x7f030023;
	public static final int modulelist_child_item = 0x7f030024;
	public static final int modulelist_group_item = 0x7f030025;
	public static final int modulelist_item = 0x7f030026;
	public static final int new_account_dialog = 0x7f030027;
	public static final int note_foot = 0x7f030028;
	public static final int note_head = 0x7f030029;
	public static final int note_item = 0x7f03002a;
	public static final int note_list = 0x7f03002b;
	public static final int notelist_item = 0x7f03002c;
	public static final int notelist_item_forsearch = 0x7f03002d;
	public static final int option = 0x7f03002e;
	public static final int option_item = 0x7f03002f;
	public static final int page_bottom_jump = 0x7f030030;
	public static final int picture_activity = 0x7f030031;
	public static final int picture_deal_activity = 0x7f030032;
	public static final int profile_activity = 0x7f030033;
	public static final int profile_photos = 0x7f030034;
	public static final int profile_view = 0x7f030035;
	public static final int pull_to_refresh = 0x7f030036;
	/**
	 * Same name as R$id.pull_to_refresh_header, but 0x7f030037 here against 0x7f0600d0 there.
	 */
	public static final int pull_to_refresh_header = 0x7f030037;
	public static final int quickaction_list = 0x7f030038;
	public static final int quickaction_list_item = 0x7f030039;
	public static final int register_page = 0x7f03003a;
	public static final int search = 0x7f03003b;
	public static final int search_box = 0x7f03003c;
	public static final int searchhistory_list_item = 0x7f03003d;
	public static final int select_dialog_singlechoice = 0x7f03003e;
	public static final int splash = 0x7f03003f;
	public static final int topview = 0x7f030040;
	public static final int upbar_test = 0x7f030041;
	/**
	 * Highest layout entry, 0x42, since zoom_controls sorts last.
	 */
	public static final int zoom_controls = 0x7f030042;
}
