package cn.ralvonex.model;

import java.util.List;

/**
 * The Class NoteListInfo.
 */
public final class NoteListInfo extends BaseEntity {
	
	/** The token. */
	private String token;
	
	/** The items. */
	private List items;

	/**
	 * Gets the items.
	 *
	 * @return the items
	 */
	public final List getItems() {
		return items;
	}

	/**
	 * Sets the token.
	 *
	 * @param value the new token
	 */
	public final void setToken(final String value) {
		this.token = value;
	}

	/**
	 * Sets the items.
	 *
	 * @param value the new items
	 */
	public final void setItems(final List value) {
		// Stores the given list reference as is. A null list is kept, and getItems then returns
		// null.
		this.items = value;
	}
}
