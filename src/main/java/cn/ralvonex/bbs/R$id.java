/*
 * Maps id names to final int constants 0x7f060000 through 0x7f0600f6, numbered in declaration
 * order with no gaps. Names are not sorted. Several names recur in other classes of this package
 * with different values (tick is 0x7f060028 here but 0x7f020089 in R$drawable), so the class
 * qualifier decides which resource a lookup reaches. Each value is inlined by javac into the
 * classes that read it.
 */
package cn.ralvonex.bbs;

public final class R$id {
	/**
	 * The three authority_* entries open the class at 0x0000 to 0x0002.
	 */
	public static final int authority_cache = 0x7f060000;
	public static final int authority_data = 0x7f060001;
	public static final int authority_offline = 0x7f060002;

	/**
	 * Entries 0x03 to 0x15 have names that don't read as widget names (paths, URLs and formats
	 * among them), yet they are ints of the same id type as the widgets below.
	 */
	public static final int tianyasddatapath = 0x7f060003;
	public static final int picturesavepath = 0x7f060004;
	public static final int cacheinmemory = 0x7f060005;

	public static final int default_server_url = 0x7f060006;

	public static final int picture_upload_url = 0x7f060007;

	/**
	 * avatar_upload_url (0x08) and uploadavatar_url further down (0x24) are distinct IDs; using
	 * one in place of the other reaches a different entry.
	 */
	public static final int avatar_upload_url = 0x7f060008;

	public static final int picture_save_in_sdcard = 0x7f060009;

	public static final int small_picture_path = 0x7f06000a;

	public static final int large_picture_path = 0x7f06000b;

	/* 头像缓存的存放 */
	public static final int avatar_path = 0x7f06000c;
	/* 大头像缓存的存放 */
	public static final int avatar_large_path = 0x7f06000d;
	public static final int avatar_temp_path = 0x7f06000e;
	/* 我头像保存地址 */
	public static final int myavatar_path = 0x7f06000f;
	public static final int cache_dir_name = 0x7f060010;
	/* 注册地址 */
	public static final int register_url = 0x7f060011;
	public static final int register_successful_para = 0x7f060012;
	/**
	 * Three *_format names in a row, 0x13 to 0x15.
	 */
	public static final int tianyauseravatarurl_format = 0x7f060013;
	public static final int tianyausersmallavatarurl_format = 0x7f060014;
	public static final int tianyauserdefaultavatarurl_format = 0x7f060015;

	/**
	 * The action_* group runs 0x16 to 0x23 in declaration order, one ID each.
	 */
	public static final int action_post = 0x7f060016;

	public static final int action_search = 0x7f060017;

	public static final int action_picturedeal = 0x7f060018;

	public static final int action_forumnote = 0x7f060019;

	public static final int action_forumnote_new = 0x7f06001a;

	public static final int action_register_page = 0x7f06001b;

	public static final int action_account_management = 0x7f06001c;

	public static final int action_profile = 0x7f06001d;

	public static final int action_showPic = 0x7f06001e;

	public static final int action_gallery = 0x7f06001f;

	public static final int action_splash = 0x7f060020;

	public static final int action_option = 0x7f060021;

	public static final int action_about = 0x7f060022;

	public static final int action_feedback = 0x7f060023;

	/**
	 * Distinct from avatar_upload_url above: 0x7f060024 against 0x7f060008.
	 */
	public static final int uploadavatar_url = 0x7f060024;

	public static final int add_account_btn = 0x7f060025;

	public static final int account_list = 0x7f060026;

	public static final int username = 0x7f060027;

	/**
	 * Same name as R$drawable.tick (0x7f020089); the class qualifier decides which one code reads.
	 */
	public static final int tick = 0x7f060028;

	/**
	 * Four action_item_* entries, 0x29 to 0x2c, come directly before actionlist at 0x2d.
	 */
	public static final int action_item_icon = 0x7f060029;

	public static final int action_item_name = 0x7f06002a;

	public static final int action_item_info = 0x7f06002b;

	public static final int action_item_selected = 0x7f06002c;

	public static final int actionlist = 0x7f06002d;

	public static final int refreshablelistview = 0x7f06002e;

	/**
	 * Names from parentPanel to button2 (0x2f to 0x3b) form one run; button3 is not with them but
	 * at 0x78.
	 */
	public static final int parentPanel = 0x7f06002f;

	public static final int topPanel = 0x7f060030;

	public static final int titleDividerTop = 0x7f060031;

	public static final int title_template = 0x7f060032;

	public static final int icon = 0x7f060033;

	public static final int alertTitle = 0x7f060034;

	public static final int titleDivider = 0x7f060035;

	public static final int contentPanel = 0x7f060036;

	/**
	 * scrollView (0x37) and ScrollView01 (0x4b) are separate IDs; they don't refer to the same
	 * entry.
	 */
	public static final int scrollView = 0x7f060037;

	public static final int message = 0x7f060038;

	public static final int buttonPanel = 0x7f060039;

	public static final int button1 = 0x7f06003a;

	public static final int button2 = 0x7f06003b;

	public static final int tv_article = 0x7f06003c;

	public static final int info = 0x7f06003d;

	public static final int progressbar = 0x7f06003e;

	public static final int progressinfo = 0x7f06003f;

	/**
	 * cancel here is 0x7f060040, while R$string.cancel is 0x7f08003f and R$drawable.cancel is
	 * 0x7f020016; the three never coincide because their type bytes differ.
	 */
	public static final int cancel = 0x7f060040;

	public static final int download = 0x7f060041;

	public static final int text = 0x7f060042;

	public static final int title = 0x7f060043;

	public static final int progress_bar = 0x7f060044;

	public static final int progress = 0x7f060045;

	public static final int progress_hint = 0x7f060046;

	public static final int topbar = 0x7f060047;

	public static final int contact = 0x7f060048;

	public static final int feedback_edit = 0x7f060049;

	public static final int feedback_send = 0x7f06004a;

	public static final int ScrollView01 = 0x7f06004b;

	public static final int ctv02 = 0x7f06004c;

	public static final int note_layout = 0x7f06004d;

	public static final int upbar = 0x7f06004e;

	public static final int content = 0x7f06004f;

	/* 翻页的bar */
	public static final int bottombar = 0x7f060050;

	public static final int pagebar_layout = 0x7f060051;

	/**
	 * The paging entries first_page, last_page, next_page and final_page take 0x52 to 0x55;
	 * R$string also has last_page and next_page, with 0x7f08 values.
	 */
	public static final int first_page = 0x7f060052;

	public static final int last_page = 0x7f060053;

	public static final int next_page = 0x7f060054;

	public static final int final_page = 0x7f060055;

	public static final int seekbar = 0x7f060056;

	public static final int notetitle = 0x7f060057;

	public static final int rlcontent = 0x7f060058;

	public static final int LinearLayout01 = 0x7f060059;

	public static final int picture = 0x7f06005a;

	public static final int img = 0x7f06005b;

	public static final int back = 0x7f06005c;

	/**
	 * Each splitN sits one above back, owner, mark, page and reply in turn; for example, split1 is
	 * 0x5d, right after back at 0x5c.
	 */
	public static final int split1 = 0x7f06005d;

	public static final int owner = 0x7f06005e;

	public static final int split2 = 0x7f06005f;

	public static final int mark = 0x7f060060;

	public static final int split3 = 0x7f060061;

	public static final int page = 0x7f060062;

	public static final int split4 = 0x7f060063;

	public static final int reply = 0x7f060064;

	public static final int split5 = 0x7f060065;

	public static final int more_layout = 0x7f060066;

	public static final int more = 0x7f060067;

	public static final int searchbox = 0x7f060068;

	public static final int titlell = 0x7f060069;

	public static final int titletv = 0x7f06006a;

	public static final int matcheslistview = 0x7f06006b;

	public static final int moduleseplist = 0x7f06006c;

	public static final int moduleslist = 0x7f06006d;

	public static final int remind = 0x7f06006e;

	public static final int main_fragment = 0x7f06006f;

	public static final int gridview = 0x7f060070;

	public static final int photo = 0x7f060071;

	public static final int hot_title = 0x7f060072;

	public static final int hot_categoryname = 0x7f060073;

	public static final int hot_author = 0x7f060074;

	public static final int loading = 0x7f060075;

	public static final int hotlist = 0x7f060076;

	public static final int dialogList = 0x7f060077;

	/**
	 * button3 is numbered 0x78, far from button1 (0x3a) and button2 (0x3b).
	 */
	public static final int button3 = 0x7f060078;

	public static final int text1 = 0x7f060079;

	public static final int textview = 0x7f06007a;

	/**
	 * loading_layout, loading_image, error_layout, error_image and error_text form one run from
	 * 0x7b to 0x7f.
	 */
	public static final int loading_layout = 0x7f06007b;

	public static final int loading_image = 0x7f06007c;

	public static final int error_layout = 0x7f06007d;

	public static final int error_image = 0x7f06007e;

	public static final int error_text = 0x7f06007f;

	/**
	 * The login entries loginview, password, login and forget_password take 0x80 to 0x83.
	 */
	public static final int loginview = 0x7f060080;

	public static final int password = 0x7f060081;

	public static final int login = 0x7f060082;

	public static final int forget_password = 0x7f060083;

	public static final int vPager = 0x7f060084;

	public static final int viewstub = 0x7f060085;

	public static final int layout = 0x7f060086;

	public static final int info_layout = 0x7f060087;

	public static final int type_icon = 0x7f060088;

	public static final int forum = 0x7f060089;

	public static final int markfloor = 0x7f06008a;

	public static final int time = 0x7f06008b;

	public static final int download_layout_hint = 0x7f06008c;

	public static final int start_end = 0x7f06008d;

	public static final int download_infos = 0x7f06008e;

	public static final int download_status = 0x7f06008f;

	public static final int count = 0x7f060090;

	public static final int status = 0x7f060091;

	public static final int percentage = 0x7f060092;

	/**
	 * listview (0x93), listviewid (0xaa) and listView (0xd6) are three separate IDs; Java treats
	 * listview and listView as different names.
	 */
	public static final int listview = 0x7f060093;

	public static final int main = 0x7f060094;

	public static final int group = 0x7f060095;

	public static final int grouptitle = 0x7f060096;

	public static final int child = 0x7f060097;

	public static final int TextView01 = 0x7f060098;

	public static final int name = 0x7f060099;

	public static final int TextView02 = 0x7f06009a;

	public static final int add_account = 0x7f06009b;

	public static final int last = 0x7f06009c;

	public static final int next = 0x7f06009d;

	public static final int note_title = 0x7f06009e;

	public static final int note_clickcount = 0x7f06009f;

	public static final int note_replycount = 0x7f0600a0;

	public static final int note_page = 0x7f0600a1;

	public static final int rl_noteitem_top = 0x7f0600a2;

	public static final int author_layout = 0x7f0600a3;

	/**
	 * The tv_note_tiem_* names keep that spelling and take 0xa4, 0xa5, 0xa7, 0xa8 and 0xa9, with
	 * reply_layout at 0xa6 between them.
	 */
	public static final int tv_note_tiem_author = 0x7f0600a4;

	public static final int tv_note_tiem_time = 0x7f0600a5;

	public static final int reply_layout = 0x7f0600a6;

	public static final int tv_note_tiem_step = 0x7f0600a7;

	public static final int tv_note_tiem_reply = 0x7f0600a8;

	public static final int tv_note_tiem_content = 0x7f0600a9;

	public static final int listviewid = 0x7f0600aa;

	public static final int face = 0x7f0600ab;

	public static final int writer = 0x7f0600ac;

	/**
	 * The option_item_* entries 0xae to 0xb1 follow option_listview at 0xad.
	 */
	public static final int option_listview = 0x7f0600ad;

	public static final int option_item_icon = 0x7f0600ae;

	public static final int option_item_text = 0x7f0600af;

	public static final int option_item_checkbox = 0x7f0600b0;

	public static final int option_item_value = 0x7f0600b1;

	public static final int btnCancel = 0x7f0600b2;

	public static final int tvpagenum = 0x7f0600b3;

	public static final int btnOk = 0x7f0600b4;

	/**
	 * zoomview, zoomctrl, and zoomOut/zoomIn at 0xf2/0xf3 are all distinct entries.
	 */
	public static final int zoomview = 0x7f0600b5;

	public static final int bottom_bar = 0x7f0600b6;

	public static final int leftbutton = 0x7f0600b7;

	public static final int zoomctrl = 0x7f0600b8;

	public static final int shareButton = 0x7f0600b9;

	public static final int rightbutton = 0x7f0600ba;

	public static final int image = 0x7f0600bb;

	public static final int tool_bar = 0x7f0600bc;

	public static final int clear = 0x7f0600bd;

	/**
	 * turn_left and turn_right (0xbe, 0xbf) lack the _new suffix of their drawable namesakes.
	 */
	public static final int turn_left = 0x7f0600be;

	public static final int turn_right = 0x7f0600bf;

	public static final int ok = 0x7f0600c0;

	public static final int profile_photos = 0x7f0600c1;

	public static final int tv_photo = 0x7f0600c2;

	public static final int avatar = 0x7f0600c3;

	public static final int tv_gender = 0x7f0600c4;

	public static final int tv_comma1 = 0x7f0600c5;

	public static final int tv_birthday = 0x7f0600c6;

	public static final int tv_comma3 = 0x7f0600c7;

	public static final int tv_zodiac = 0x7f0600c8;

	public static final int tv_location = 0x7f0600c9;

	public static final int tv_identification = 0x7f0600ca;

	public static final int tv_aboutme = 0x7f0600cb;

	/**
	 * Pull-to-refresh IDs form two runs, refresh_* at 0xcc to 0xcf and pull_to_refresh_* at 0xd0
	 * to 0xd5, with ll (0xd2) inside the second.
	 */
	public static final int refresh_text = 0x7f0600cc;

	public static final int refresh_loading = 0x7f0600cd;

	public static final int refresh_icon = 0x7f0600ce;

	public static final int refresh_divider = 0x7f0600cf;

	/**
	 * Shares its name with R$layout.pull_to_refresh_header, which is 0x7f030037.
	 */
	public static final int pull_to_refresh_header = 0x7f0600d0;

	public static final int pull_to_refresh_progress = 0x7f0600d1;

	public static final int ll = 0x7f0600d2;

	public static final int pull_to_refresh_image = 0x7f0600d3;

	public static final int pull_to_refresh_text = 0x7f0600d4;

	public static final int pull_to_refresh_updated_at = 0x7f0600d5;

	public static final int listView = 0x7f0600d6;

	/**
	 * The registration entries mobile through register run from 0xd7 to 0xda.
	 */
	public static final int mobile = 0x7f0600d7;

	public static final int verification_code = 0x7f0600d8;

	public static final int get_sms = 0x7f0600d9;

	public static final int register = 0x7f0600da;

	public static final int ll_btns = 0x7f0600db;

	public static final int selectbox = 0x7f0600dc;

	public static final int agreementtext = 0x7f0600dd;

	/**
	 * The search history and search box entries span 0xde to 0xe6.
	 */
	public static final int divideriv = 0x7f0600de;

	public static final int clearhistv = 0x7f0600df;

	public static final int divideriv2 = 0x7f0600e0;

	public static final int hislistview = 0x7f0600e1;

	public static final int searchll = 0x7f0600e2;

	public static final int miciv = 0x7f0600e3;

	public static final int searchiv = 0x7f0600e4;

	public static final int searchet = 0x7f0600e5;

	public static final int cleariv = 0x7f0600e6;

	public static final int arrow = 0x7f0600e7;

	public static final int visit_login_bg = 0x7f0600e8;

	public static final int visit = 0x7f0600e9;

	public static final int about_info = 0x7f0600ea;

	public static final int logoOrBack = 0x7f0600eb;

	public static final int title_layout = 0x7f0600ec;

	public static final int guide = 0x7f0600ed;

	public static final int righttitle = 0x7f0600ee;

	public static final int post = 0x7f0600ef;

	public static final int refresh = 0x7f0600f0;

	public static final int edit = 0x7f0600f1;

	public static final int zoomOut = 0x7f0600f2;

	public static final int zoomIn = 0x7f0600f3;

	/**
	 * The three menu_item_* entries close the class at 0xf4 to 0xf6, the highest ids here.
	 */
	public static final int menu_item_login = 0x7f0600f4;

	public static final int menu_item_setting = 0x7f0600f5;

	public static final int menu_item_exit = 0x7f0600f6;
}
