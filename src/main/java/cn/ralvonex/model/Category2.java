/*
 * Holds a category parsed from JSON. The id and name are each accepted under either of two keys,
 * and a channel id is derived from the id when the JSON gives none. Equality and hashing rest on
 * the id alone.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.BoardIds;

public class Category2 extends BaseEntity {

    protected String id;

    protected String name;

    protected String type;

    private int channelId;

    private int sortIndex;

    private String status = "N";

    private int weight;

    public Category2() {
    }

    public Category2(final String anId, final String aName) {
        id = anId;
        name = aName;
    }

    public Category2(final JSONObject json) throws JSONException {
        parseJson(json);
    }

    public final void setType(final String value) {
        this.type = value;
    }

    /**
     * Fields are filled in this order because the channel fallback needs the id already set. An
     * object with only "categoryId" still gets a channel from BoardIds.findBoardId, while one with
     * neither id key gets id null and channel 0. The type is overwritten only when "type" is
     * present, so a value set earlier by setType survives.
     */
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getString("id");
        } else if (json.has("categoryId")) {
            id = json.getString("categoryId");
        } else {
            id = null;
        }
        if (json.has("name")) {
            name = json.getString("name");
        } else if (json.has("categoryName")) {
            name = json.getString("categoryName");
        } else {
            name = null;
        }
        if (json.has("type")) {
            type = json.getString("type");
        }
        if (json.has("channelId")) {
            channelId = json.getInt("channelId");
        } else if (id != null) {
            channelId = BoardIds.findBoardId(id);
        } else {
            channelId = 0;
        }
    }

    public final void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public final void setId(final String value) {
        this.id = value;
    }

    public final String getType() {
        return type;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final void setName(final String value) {
        this.name = value;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object obj) {
        // Any other object gives false when id is null, so a null-id instance equals only itself.
        // The instanceof test also lets a SubCategory equal a Category2 with the same id.
        if (this == obj) {
            return true;
        } else if (id != null && obj instanceof Category2) {
            return id.equals(((Category2) obj).id);
        } else {
            return false;
        }
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final int getWeight() {
        return weight;
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, matching equals, which compares ids only.
        return id == null ? 0 : id.hashCode();
    }

}
