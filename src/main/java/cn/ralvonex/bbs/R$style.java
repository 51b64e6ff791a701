/*
 * Maps style resource names to final int IDs with the prefix 0x7f0b, entries 0x0000 through 0x0019
 * in declaration order.
 */
package cn.ralvonex.bbs;

public final class R$style {
	public static final int AppTheme = 0x7f0b0000;
	/**
	 * The minitianya* names run 0x01 to 0x07 in declaration order.
	 */
	public static final int minitianya = 0x7f0b0001;
	public static final int minitianya_ui = 0x7f0b0002;
	public static final int minitianya_ui_textview = 0x7f0b0003;
	public static final int minitianya_ui_textview_base = 0x7f0b0004;
	public static final int minitianya_ui_textview_notelist_title = 0x7f0b0005;
	public static final int minitianya_ui_textview_notelist_writer = 0x7f0b0006;
	public static final int minitianya_ui_textview_base_menu = 0x7f0b0007;
	public static final int hotlist_title = 0x7f0b0008;
	public static final int hotlist_normal = 0x7f0b0009;
	public static final int noteitem_head = 0x7f0b000a;
	public static final int noteitem_content = 0x7f0b000b;
	public static final int notehead_title = 0x7f0b000c;
	public static final int notehead_item = 0x7f0b000d;
	public static final int option_checkbox = 0x7f0b000e;
	/**
	 * Dialog styles take 0x0f to 0x11; MyDialoyStyle and NullDialoyStyle must be referenced with
	 * that spelling.
	 */
	public static final int MyDialogWindowTitle = 0x7f0b000f;
	public static final int MyDialoyStyle = 0x7f0b0010;
	public static final int NullDialoyStyle = 0x7f0b0011;
	/**
	 * The holo-named styles 0x12 to 0x18 are app entries under 0x7f0b, not platform styles.
	 */
	public static final int Theme_Holo_Dialog_Alert = 0x7f0b0012;
	public static final int DialogWindowTitle_Holo = 0x7f0b0013;
	public static final int TextAppearance_Holo_DialogWindowTitle = 0x7f0b0014;
	public static final int Holo_Button = 0x7f0b0015;
	public static final int Holo_ButtonBar = 0x7f0b0016;
	public static final int Holo_SeekBar = 0x7f0b0017;
	public static final int Holo_ProgressBar_Horizontal = 0x7f0b0018;
	/**
	 * Last entry, 0x0019.
	 */
	public static final int Loading_Dialog = 0x7f0b0019;
}
