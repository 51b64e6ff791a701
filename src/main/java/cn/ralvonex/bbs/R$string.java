/*
 * Maps string resource names to final int IDs with the prefix 0x7f08, numbered 0x0000 through
 * 0x0123 in declaration order without gaps. Names are grouped by topic rather than sorted: errors,
 * device and switch-like names, password help, menus, downloads, marks, updates, accounts,
 * registration, note display, settings, posting, feedback, search, profile and pull-to-refresh.
 * Several names repeat in other classes with different values, so the class qualifier picks the
 * resource. Each field is a compile-time constant that javac copies into the classes that read it.
 */
package cn.ralvonex.bbs;

public final class R$string {
	/**
	 * The error texts fill 0x00 to 0x0b; the two remoteserver* names differ only in their ending
	 * and sit at 0x01 and 0x02.
	 */
	public static final int networkconnecterror = 0x7f080000;
	public static final int remoteserverexception = 0x7f080001;
	public static final int remoteservererror = 0x7f080002;
	public static final int noteisnoexists = 0x7f080003;
	public static final int unknowerror = 0x7f080004;
	public static final int typeerror = 0x7f080005;
	public static final int timeouterror = 0x7f080006;
	public static final int dataerror = 0x7f080007;
	/**
	 * datanoenough (0x08) and datanoenghou (0x14) are separate strings despite their
	 * near-identical names.
	 */
	public static final int datanoenough = 0x7f080008;
	public static final int uservaliderror = 0x7f080009;
	public static final int markuptypeerror = 0x7f08000a;
	public static final int datageterror = 0x7f08000b;
	/** 没有网络链接 */
	public static final int noconnectionremind = 0x7f08000c;
	public static final int accountnotactive = 0x7f08000d;
	/** 更新api数据 */
	public static final int api_load_data = 0x7f08000e;
	/** 没有网络链接 */
	public static final int api_noconnectionremind = 0x7f08000f;
	/** 正在使用的产品 */
	public static final int product = 0x7f080010;
	/** 正在使用的厂商 */
	public static final int vendor = 0x7f080011;
	/**
	 * Unlabelled, between vendor (0x11) and support3g (0x13).
	 */
	public static final int vertype = 0x7f080012;
	/** 是否支持3G */
	public static final int support3g = 0x7f080013;
	/**
	 * Not the same entry as datanoenough at 0x08.
	 */
	public static final int datanoenghou = 0x7f080014;
	/** 未捕获的异常 */
	public static final int detecteduncaughtexception = 0x7f080015;
	/** 检查新版本 */
	public static final int allowchecknewversion = 0x7f080016;
	/**
	 * show_login_page through allow_recommend (0x17 to 0x1c) read like switches, but as string IDs
	 * they resolve to text, and any yes/no meaning depends on how callers read that text.
	 */
	public static final int show_login_page = 0x7f080017;
	public static final int novideocategoryremind = 0x7f080018;
	public static final int noteswitchchangetofirst = 0x7f080019;
	public static final int istestversion = 0x7f08001a;
	public static final int allow_sdkad = 0x7f08001b;
	public static final int allow_recommend = 0x7f08001c;
	/**
	 * Password and username help texts take 0x1d to 0x25; get_password_by_phone_content_2 has a
	 * _special variant at the next ID.
	 */
	public static final int miss_password_hint = 0x7f08001d;
	public static final int get_password = 0x7f08001e;
	public static final int get_password_by_phone = 0x7f08001f;
	public static final int miss_username_hint = 0x7f080020;
	public static final int get_password_by_phone_content_1 = 0x7f080021;
	public static final int get_password_by_phone_content_2 = 0x7f080022;
	public static final int get_password_by_phone_content_2_special = 0x7f080023;
	public static final int get_password_by_phone_content_3 = 0x7f080024;
	public static final int miss_username_help_content = 0x7f080025;
	/** 论坛地址 */
	public static final int forumurl = 0x7f080026;
	/**
	 * Kept as written; this entry is 0x27, right after forumurl.
	 */
	public static final int format_460_imageurl = 0x7f080027;
	public static final int app_name = 0x7f080028;
	/**
	 * The menu_* labels run 0x29 to 0x3c, with the three menu_sort_* options inside at 0x32 to
	 * 0x34.
	 */
	public static final int menu_collect = 0x7f080029;
	public static final int menu_cancel_collect = 0x7f08002a;
	public static final int menu_sort = 0x7f08002b;
	public static final int menu_set = 0x7f08002c;
	public static final int menu_webpage = 0x7f08002d;
	public static final int menu_module_search = 0x7f08002e;
	public static final int menu_search = 0x7f08002f;
	public static final int menu_forum = 0x7f080030;
	public static final int menu_sub = 0x7f080031;
	public static final int menu_sort_replytime = 0x7f080032;
	public static final int menu_sort_essence = 0x7f080033;
	public static final int menu_sort_new = 0x7f080034;
	public static final int menu_download = 0x7f080035;
	public static final int menu_forward = 0x7f080036;
	public static final int menu_copy_url = 0x7f080037;
	public static final int menu_owner = 0x7f080038;
	public static final int menu_logout = 0x7f080039;
	/**
	 * menu_login (0x3a) differs from login (0x86) and from R$id.menu_item_login (0x7f0600f4).
	 */
	public static final int menu_login = 0x7f08003a;
	public static final int menu_exit = 0x7f08003b;
	public static final int menu_refresh = 0x7f08003c;
	public static final int title_mark = 0x7f08003d;
	/**
	 * The generic words ok through remind take 0x3e to 0x44; R$id also has ok (0x7f0600c0) and
	 * cancel (0x7f060040), with their own values.
	 */
	public static final int ok = 0x7f08003e;
	public static final int cancel = 0x7f08003f;
	public static final int close = 0x7f080040;
	public static final int save = 0x7f080041;
	public static final int load = 0x7f080042;
	public static final int select = 0x7f080043;
	public static final int remind = 0x7f080044;
	public static final int forumNote = 0x7f080045;
	public static final int blog = 0x7f080046;
	public static final int book = 0x7f080047;
	public static final int menutitle = 0x7f080048;
	public static final int loading = 0x7f080049;
	public static final int loadfailed = 0x7f08004a;
	public static final int load_data = 0x7f08004b;
	/** 更多 */
	public static final int moretitle = 0x7f08004c;
	public static final int select_all = 0x7f08004d;
	public static final int select_some = 0x7f08004e;
	/**
	 * exitconfirm and exitconfirm_downloading are a pair at 0x4f and 0x50.
	 */
	public static final int exitconfirm = 0x7f08004f;
	public static final int exitconfirm_downloading = 0x7f080050;
	/** 在主程序中按返回按钮退出提示信息 */
	public static final int backkeytoexit = 0x7f080051;
	public static final int starttospeech = 0x7f080052;
	/**
	 * Download add outcomes span 0x53 to 0x5b: the gprs and no-network hints, then the adderror_*
	 * cases, with download_addsuccuss spelled as written.
	 */
	public static final int download_use_gprs_hint = 0x7f080053;
	public static final int download_no_network_hint = 0x7f080054;
	public static final int download_adderror_fail = 0x7f080055;
	public static final int download_adderror_over_sd = 0x7f080056;
	public static final int download_adderror_over_ram = 0x7f080057;
	public static final int download_addsuccuss = 0x7f080058;
	public static final int download_adderror_same = 0x7f080059;
	public static final int download_adderror_over_queue = 0x7f08005a;
	public static final int download_adderror_notlogin = 0x7f08005b;
	/**
	 * comma and colon are separate entries, 0x5c and 0x5d.
	 */
	public static final int comma = 0x7f08005c;
	public static final int colon = 0x7f08005d;
	/**
	 * The download progress texts run 0x5e to 0x62.
	 */
	public static final int download_start = 0x7f08005e;
	public static final int download_completed = 0x7f08005f;
	public static final int download_faild = 0x7f080060;
	public static final int download_end = 0x7f080061;
	public static final int downloading_title = 0x7f080062;
	/** 下载帖子第几页 */
	public static final int download_hint_page = 0x7f080063;
	/** 下载帖子失败 */
	public static final int download_hint_status_fail = 0x7f080064;
	/** 正在下载 */
	public static final int download_hint_status_ing = 0x7f080065;
	/** 准备下载 */
	public static final int download_hint_status_ready = 0x7f080066;
	/**
	 * The only unlabelled status in the download_hint_status_* run, which spans 0x64 to 0x68.
	 */
	public static final int download_hint_status_pause = 0x7f080067;
	/** 下载帖子成功 */
	public static final int download_hint_status_success = 0x7f080068;
	/** 删除下载任务 */
	public static final int download_delete_hint = 0x7f080069;
	/**
	 * download_percentage (0x6a) and mark_floor (0x6b) end the download texts and begin the mark
	 * texts.
	 */
	public static final int download_percentage = 0x7f08006a;
	public static final int mark_floor = 0x7f08006b;
	/** 标记成功 */
	public static final int addmarksuccess = 0x7f08006c;
	/** 标记失败 */
	public static final int addmarkfail = 0x7f08006d;
	/** 去掉标记成功 */
	public static final int removemarksuccess = 0x7f08006e;
	/** 去掉标记失败 */
	public static final int removemarkfail = 0x7f08006f;
	/**
	 * A separate not-logged-in failure text, distinct from addmarkfail at 0x6d.
	 */
	public static final int addmarkfail_notlogin = 0x7f080070;
	public static final int no_mark_download = 0x7f080071;
	/** 没有选中 */
	public static final int no_select = 0x7f080072;
	/** 挂载不正确 */
	public static final int sdcarderror = 0x7f080073;
	/** 内存不够 */
	public static final int sdcardnoenghou = 0x7f080074;
	/**
	 * Connection and update texts occupy 0x75 to 0x83, including updateinfo, downinstall and
	 * autoupdate.
	 */
	public static final int startconnect = 0x7f080075;
	public static final int connectfaule = 0x7f080076;
	public static final int canceldownload = 0x7f080077;
	public static final int readytoinstall = 0x7f080078;
	public static final int download_successfully = 0x7f080079;
	public static final int downloadfaule = 0x7f08007a;
	public static final int picturedownloadfaule = 0x7f08007b;
	public static final int downloadcheckerror = 0x7f08007c;
	/** 升级 */
	public static final int updateinfo = 0x7f08007d;
	public static final int downinstall = 0x7f08007e;
	/**
	 * Same name as R$layout.autoupdate (0x7f030008); this one is 0x7f08007f.
	 */
	public static final int autoupdate = 0x7f08007f;
	public static final int downloading = 0x7f080080;
	public static final int downloadchecking = 0x7f080081;
	public static final int overrideinfo = 0x7f080082;
	public static final int no_update = 0x7f080083;
	/**
	 * Login texts run 0x84 to 0x92; login, username and password share names with R$id entries
	 * that have other values.
	 */
	public static final int enter_visit = 0x7f080084;
	public static final int enter_login = 0x7f080085;
	public static final int login = 0x7f080086;
	public static final int register = 0x7f080087;
	public static final int username = 0x7f080088;
	public static final int password = 0x7f080089;
	public static final int mobile = 0x7f08008a;
	public static final int login_info_error = 0x7f08008b;
	public static final int loginnamerequest = 0x7f08008c;
	public static final int passwordrequest = 0x7f08008d;
	public static final int logining = 0x7f08008e;
	public static final int submiting = 0x7f08008f;
	public static final int userlogined2 = 0x7f080090;
	public static final int forget_password = 0x7f080091;
	/** 忘记密码 */
	public static final int forget_password_with_question_mark = 0x7f080092;
	/**
	 * Account management texts take 0x93 to 0xa2.
	 */
	public static final int useriscurrent = 0x7f080093;
	public static final int accountmanage = 0x7f080094;
	public static final int logined = 0x7f080095;
	public static final int nologined = 0x7f080096;
	public static final int logout_account = 0x7f080097;
	public static final int delete_account = 0x7f080098;
	/** 确定登出 */
	public static final int logoutremind = 0x7f080099;
	/** 登出并移除 */
	public static final int logoutremoveremind = 0x7f08009a;
	/** 移除用户 */
	public static final int userremoveremind = 0x7f08009b;
	/** 切换用户 */
	public static final int switchtouser = 0x7f08009c;
	public static final int overusernumber = 0x7f08009d;
	public static final int addnewaccount = 0x7f08009e;
	public static final int add_account = 0x7f08009f;
	public static final int userexisted = 0x7f0800a0;
	public static final int useraddfault = 0x7f0800a1;
	public static final int getusererror = 0x7f0800a2;
	/**
	 * Registration-related texts span 0xa3 to 0xbd, including the hints and the check_* validation
	 * messages.
	 */
	public static final int verification_code = 0x7f0800a3;
	public static final int get_sms = 0x7f0800a4;
	public static final int mobilerequest = 0x7f0800a5;
	public static final int passwordnocompare = 0x7f0800a6;
	public static final int register_success = 0x7f0800a7;
	public static final int error_usernameorpassword = 0x7f0800a8;
	public static final int error_username = 0x7f0800a9;
	public static final int registersamename = 0x7f0800aa;
	public static final int error_disconnect = 0x7f0800ab;
	/** 协议 */
	public static final int agreementtext = 0x7f0800ac;

	public static final int register_username_hint = 0x7f0800ad;

	public static final int register_password_hint = 0x7f0800ae;

	public static final int register_phone_hint = 0x7f0800af;

	public static final int register_phone_captcha_hint = 0x7f0800b0;

	public static final int register_password_confirm_hint = 0x7f0800b1;

	public static final int register_get_captcha_hint = 0x7f0800b2;

	public static final int registernow = 0x7f0800b3;

	/**
	 * The seven check_* messages are consecutive, 0xb4 to 0xba.
	 */
	public static final int check_username_len = 0x7f0800b4;

	public static final int check_username_content = 0x7f0800b5;

	public static final int check_phone = 0x7f0800b6;

	public static final int check_captcha = 0x7f0800b7;

	public static final int check_password_len = 0x7f0800b8;

	public static final int check_password_repeat = 0x7f0800b9;

	public static final int check_password_serial = 0x7f0800ba;

	public static final int get_captcha_success = 0x7f0800bb;

	public static final int get_captcha_loading = 0x7f0800bc;

	public static final int read_agreement = 0x7f0800bd;

	/**
	 * Three *_format names, 0xbe to 0xc0, come before the note display texts.
	 */
	public static final int step_format = 0x7f0800be;

	public static final int clickcount_format = 0x7f0800bf;

	public static final int replycount_format = 0x7f0800c0;

	public static final int androidtail = 0x7f0800c1;

	public static final int share = 0x7f0800c2;
	/** 楼主回复显示 */
	public static final int notereplyauhor = 0x7f0800c3;
	/** 滚翻页提示 */
	public static final int arrived_top_hint = 0x7f0800c4;

	public static final int arrived_bottom_hint = 0x7f0800c5;

	/**
	 * last_page and next_page here (0xc6, 0xc7) share their names with R$id entries 0x7f060053 and
	 * 0x7f060054.
	 */
	public static final int last_page = 0x7f0800c6;

	public static final int next_page = 0x7f0800c7;

	public static final int page_info = 0x7f0800c8;

	public static final int page_format = 0x7f0800c9;

	/**
	 * The font size toggles form a pair, 0xca and 0xcb.
	 */
	public static final int to_big_font = 0x7f0800ca;

	public static final int to_small_font = 0x7f0800cb;

	public static final int owner = 0x7f0800cc;

	public static final int only_one_page = 0x7f0800cd;

	public static final int copy_success = 0x7f0800ce;

	public static final int no_content = 0x7f0800cf;

	public static final int notecount = 0x7f0800d0;

	public static final int hot_notes = 0x7f0800d1;

	public static final int mark_and_download = 0x7f0800d2;

	public static final int submenu_all = 0x7f0800d3;

	public static final int photos = 0x7f0800d4;

	public static final int his_photos = 0x7f0800d5;

	public static final int downloadpicfault = 0x7f0800d6;

	public static final int createdirremind = 0x7f0800d7;

	public static final int downloadpicsuccess = 0x7f0800d8;

	public static final int downloadsavefault = 0x7f0800d9;

	/**
	 * The four toast_* texts are consecutive, 0xda to 0xdd.
	 */
	public static final int toast_doubleclicked = 0x7f0800da;

	public static final int toast_current_isfirstone = 0x7f0800db;

	public static final int toast_current_islastone = 0x7f0800dc;

	public static final int toast_mimetype_error = 0x7f0800dd;

	/**
	 * The setting_* labels take 0xde to 0xec; their names only partly match the ic_setting_*
	 * drawables, so the two can't be paired by name alone.
	 */
	public static final int setting = 0x7f0800de;

	public static final int setting_account = 0x7f0800df;

	public static final int setting_see_owner = 0x7f0800e0;

	public static final int setting_filter = 0x7f0800e1;

	public static final int setting_picture = 0x7f0800e2;

	public static final int setting_fontsize = 0x7f0800e3;

	public static final int setting_orientation = 0x7f0800e4;

	public static final int setting_night_model = 0x7f0800e5;

	public static final int setting_volume_scroll = 0x7f0800e6;

	public static final int setting_click_scroll = 0x7f0800e7;

	public static final int setting_clean_cache = 0x7f0800e8;

	public static final int setting_auto_upgrade = 0x7f0800e9;

	public static final int setting_check_update = 0x7f0800ea;

	public static final int setting_feedback = 0x7f0800eb;

	public static final int setting_about = 0x7f0800ec;

	/**
	 * Cache cleaning texts and the three size formats run 0xed to 0xf1, with MB, KB and B
	 * consecutive at 0xef, 0xf0 and 0xf1.
	 */
	public static final int cleaning_cache = 0x7f0800ed;

	public static final int calean_cache_dialog_message = 0x7f0800ee;

	public static final int setting_format_MB_cachesize = 0x7f0800ef;

	public static final int setting_format_KB_cachesize = 0x7f0800f0;

	public static final int setting_format_B_cachesize = 0x7f0800f1;

	/**
	 * Posting and reply texts span 0xf2 to 0x103.
	 */
	public static final int picture = 0x7f0800f2;

	public static final int posttitle = 0x7f0800f3;

	public static final int postcontent = 0x7f0800f4;

	public static final int postnote = 0x7f0800f5;
	/** 回复 */
	public static final int replynote = 0x7f0800f6;

	public static final int openpicfault = 0x7f0800f7;

	public static final int nosd = 0x7f0800f8;

	/**
	 * Camel-case name, to be referenced exactly as written.
	 */
	public static final int photoPickerNotFoundText = 0x7f0800f9;

	public static final int notenofound = 0x7f0800fa;

	public static final int titlerequest = 0x7f0800fb;

	public static final int contentrequest = 0x7f0800fc;

	public static final int sharepicture = 0x7f0800fd;

	public static final int replycontentrequest = 0x7f0800fe;

	public static final int closecontentconfirm = 0x7f0800ff;
	/** 发表新帖 */
	public static final int postingnew = 0x7f080100;
	/** 发表成功 */
	public static final int postsuccess = 0x7f080101;

	public static final int composewordcountmessage = 0x7f080102;

	public static final int composewordcountremind = 0x7f080103;

	/**
	 * About and feedback texts take 0x104 to 0x10a.
	 */
	public static final int about_information = 0x7f080104;

	public static final int feedback = 0x7f080105;

	public static final int contact = 0x7f080106;

	public static final int feedback_success = 0x7f080107;

	public static final int feedback_sending = 0x7f080108;

	public static final int feedback_empty = 0x7f080109;
	/** 联系方式不可为空 */
	public static final int contact_cannot_empty = 0x7f08010a;

	/**
	 * Search texts run 0x10b to 0x116, ending with chanelnofound and three *searcherror entries.
	 */
	public static final int voicesearch_tips = 0x7f08010b;
	/** 热门搜索 */
	public static final int hot_search = 0x7f08010c;

	public static final int search_history = 0x7f08010d;

	public static final int search_result = 0x7f08010e;

	public static final int voice_result = 0x7f08010f;

	public static final int clear_history = 0x7f080110;
	/** 搜索内容 */
	public static final int search_keyquest = 0x7f080111;

	public static final int postingsearch = 0x7f080112;

	public static final int chanelnofound = 0x7f080113;

	public static final int chanelsearcherror = 0x7f080114;

	public static final int notesearcherror = 0x7f080115;

	public static final int authorsearcherror = 0x7f080116;

	/**
	 * Profile field texts take 0x117 to 0x11b; birthday_null and location_null are entries
	 * separate from birthday.
	 */
	public static final int birthday = 0x7f080117;

	public static final int birthday_null = 0x7f080118;

	public static final int location_null = 0x7f080119;

	public static final int identification = 0x7f08011a;

	public static final int aboutme = 0x7f08011b;

	/**
	 * The four pull_to_refresh_* labels take 0x11c to 0x11f.
	 */
	public static final int pull_to_refresh_pull_label = 0x7f08011c;

	public static final int pull_to_refresh_release_label = 0x7f08011d;

	public static final int pull_to_refresh_refreshing_label = 0x7f08011e;

	public static final int pull_to_refresh_update_label = 0x7f08011f;

	/**
	 * The error_hint_* texts end the class at 0x120 to 0x123, the highest string IDs.
	 */
	public static final int error_hint_reload = 0x7f080120;

	public static final int error_hint_no_connect = 0x7f080121;

	public static final int error_hint_no_forumnote = 0x7f080122;

	public static final int error_hint_no_info = 0x7f080123;
}
