/*
 * Projection array naming only the _id column, for queries that need row ids alone.
 */
package cn.ralvonex.util;

public final class QueryColumns {

	public static final String[] ID_PROJECTION = new String[] { "_id" };

}
