package cn.ralvonex.model;

import java.io.Serializable;

/**
 * 模型基本类
 * 
 */
public abstract class BaseEntity implements Serializable, Comparable {

	/**
	 * Returns 0 only for the same reference and -1 otherwise. Subclasses treat nonzero as meaning
	 * a different object.
	 */
	@Override
	public int compareTo(Object obj) {
		if (this == obj) {
			return 0;
		} else {
			return -1;
		}
	}
	
}
