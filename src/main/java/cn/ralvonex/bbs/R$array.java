package cn.ralvonex.bbs;

public final class R$array {
	/**
	 * Each _name array sits just before its _value twin, one ID apart, as 0x7f070001 and
	 * 0x7f070002 are here.
	 */
	public static final int night_model_name = 0x7f070001;
	public static final int night_model_value = 0x7f070002;
	public static final int image_model_name = 0x7f070003;
	public static final int image_model_value = 0x7f070004;
	public static final int fontsize_name = 0x7f070005;
	public static final int fontsize_value = 0x7f070006;
	public static final int orientation_name = 0x7f070007;
	public static final int orientation_value = 0x7f070008;
	public static final int pictureitems = 0x7f070009;
	/**
	 * Declared last, yet it holds entry 0x0000, so field order in this class is not ID order.
	 */
	public static final int zodiac = 0x7f070000;
}
