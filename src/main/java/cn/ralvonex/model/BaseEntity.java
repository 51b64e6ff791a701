package cn.ralvonex.model;

import java.io.Serializable;

/**
 * 模型基本类
 * 
 */
public abstract class BaseEntity implements Serializable, Comparable {

	/**
	 * Returns 0 only for the same reference and otherwise orders by identity hash code. Subclasses treat nonzero as meaning
	 * a different object.
	 */
	@Override
	public int compareTo(Object obj) {
		if (this == obj) {
			return 0;
		} else {
			int h1 = System.identityHashCode(this);
			int h2 = System.identityHashCode(obj);
			return h1 > h2 ? 1 : -1;
		}
	}
	
}
