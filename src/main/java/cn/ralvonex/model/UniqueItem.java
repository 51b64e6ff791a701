/*
 * Page settings item whose identity is a random UUID created at construction. equals and hashCode
 * both use that UUID, so each instance equals only itself.
 */
package cn.ralvonex.model;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 以随机UUID区分的项
 */
public final class UniqueItem extends PageSettings {
	private boolean flag;
	private final String uuid;

	/**
	 * 构造函数
	 */
	public UniqueItem() {
		super();
		uuid = UUID.randomUUID().toString();
	}

	public void setFlag(boolean v) {
		this.flag = v;
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof UniqueItem) {
			String tid = ((UniqueItem) o).uuid;
			if (!TextUtils.isEmpty(tid) && tid.equals(this.uuid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
