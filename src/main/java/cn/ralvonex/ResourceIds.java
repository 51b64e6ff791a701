package cn.ralvonex;

import cn.ralvonex.bbs.R;

/**
 * String ids of the content provider authorities.
 */
public final class ResourceIds {
    /** The data provider (settings, history, modules). */
    public static final int authority = R.string.authority_data;
    /** The offline provider. */
    public static final int providerAuthority = R.string.authority_offline;
    /** The cache provider. */
    public static final int AUTHORITY = R.string.authority_cache;
}
