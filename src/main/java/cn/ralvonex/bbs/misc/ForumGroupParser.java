/*
 * Walks the bundled forum_groups XML resource with a pull parser and flattens it into one list of
 * SubCategory boards. Each item element takes as its alias the name attribute of the most recent
 * group start tag.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.SubCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ForumGroupParser {

	/**
	 * Reads R.xml.forum_groups into one list of SubCategory boards in file order, the form
	 * CategoryStore.saveCategories takes. Each board's alias is the name attribute of its group.
	 */
	public static List loadGroups(Context context) throws IOException, XmlPullParserException {
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.forum_groups);
		try {
		// The first next() moves past START_DOCUMENT, so the loop begins at the first real event.
		parser.next();
		int eventType = parser.getEventType();
		List total = new ArrayList();
		String group = null;
		while (true) {
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("group".equals(name)) {
					group = parser.getAttributeValue(null, "name");
				}
				if ("item".equals(name)){
					String id = parser.getAttributeValue(null, "id");
                    // The tag-name variable is reused for the item's name attribute, after both
                    // tag checks have already read it.
                    name = parser.getAttributeValue(null, "name");
                    // Items that come before any group tag are dropped because there is no alias
                    // for them; a later group replaces the alias for every item that follows.
                    if (group != null){
                    	SubCategory category = new SubCategory(id, name);
                    	category.setAlias(group);
                    	total.add(category);
                    }
				}
			}
			eventType = parser.next();
		}
		return total;
		} finally {
			// Closing in finally releases the parser even when next() throws.
			parser.close();
		}
	}
}
