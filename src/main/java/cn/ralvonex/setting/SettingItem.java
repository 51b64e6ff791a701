/*
 * Holds one setting's title, summary and id. Title and id are fixed by the constructor, while
 * summary can be set later and stays null until then.
 */
package cn.ralvonex.setting;

public class SettingItem {
	private String title;
	private String summary;
	private int id;
	
	public SettingItem() {
	}
	
	public SettingItem(String title, int id) {
		this.title = title;
		this.id = id;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getSummary() {
		return this.summary;
	}
	
	public final int getId() {
		return id;
	}
}
