package cn.ralvonex.model;

import java.util.Observable;

/**
 * 当前字体大小值，基准字体大小，行间距
 */
public final class FontScale extends Observable {
	private float textSize;
	private float lineSize;
	private float baseSize;

	/**
	 * 获取字体大小
	 * 
	 * @return float
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param v
	 *            float
	 */
	public void setTextSize(float v) {
		// Setters call setChanged only when the value actually differs. Observers hear nothing
		// until the caller invokes notifyObservers.
		if (v == this.textSize)
			return;
		else {
			textSize = v;
			setChanged();
		}
	}

	/**
	 * 获取行间距
	 * 
	 * @return float
	 */
	public float getLineSize() {
		return lineSize;
	}

	/**
	 * 设置行间距
	 * 
	 * @param v
	 *            float
	 */
	public void setLineSize(float v) {
		if (v == this.lineSize)
			return;
		else {
			lineSize = v;
			setChanged();
		}
	}

	/**
	 * 获取基础大小
	 * 
	 * @return float
	 */
	public float getBaseSize() {
		return baseSize;
	}

	/**
	 * 设置基础大小
	 * 
	 * @param v
	 *            float
	 */
	public void setBaseSize(float v) {
		if (v == this.baseSize)
			return;
		else {
			baseSize = v;
			setChanged();
		}
	}

	/**
	 * 基础大小乘以比例，结果不超过基础大小
	 * 
	 * @param v
	 *            比例
	 * @return float
	 */
	public float zoomIn(float v) {
		// The result is capped at baseSize. With base 16, v 0.5 gives 8 and v 2 gives 16.
		return Math.min(baseSize, baseSize * v);
	}

	/**
	 * 基础大小除以比例，结果不超过基础大小
	 * 
	 * @param v
	 *            比例
	 * @return float
	 */
	public float zoomOut(float v) {
		// With base 16, v 2 gives 8 and v 0.5 gives 16 (capped). v 0 gives Infinity, so the result
		// is baseSize.
		return Math.min(baseSize, baseSize / v);
	}
}
