package cn.ralvonex.model;

import java.util.Date;

/**
 * A generic list entry with a title, subtitle, summary and date, ordered by sortKey.
 */
public class Record extends BaseEntity {
    /**
     * The type. 类型
     */
    private int type;

    /**
     * The count.
     */
    private int count;

    /**
     * The sort key.
     */
    private long sortKey;

    /**
     * The title. 标题
     */
    private String title;

    /**
     * The subtitle. 子标题
     */
    private String subtitle;

    /**
     * The summary.
     */
    private String summary;

    /**
     * The date.时间
     */
    private Date date;

    /**
     * The position.
     */
    private int position;

    /**
     * The owner.
     */
    private JsonConvertible owner;

    /**
     * The depth.
     */
    private int depth;

    /**
     * The rank.
     */
    private int rank;

    public final void setType(final int value) {
        this.type = value;
    }

    public final void setOwner(final JsonConvertible value) {
        this.owner = value;
    }

    public final void setTitle(final String value) {
        this.title = value;
    }

    public final void setDate(final Date value) {
        this.date = value;
    }

    public final int getType() {
        return type;
    }

    /**
     * Sets the count.
     * 
     * @param value
     *            the new count
     */
    public final void setCount(final int value) {
        this.count = value;
    }

    public final void setSubtitle(final String value) {
        this.subtitle = value;
    }

    /**
     * Gets the count.
     * 
     * @return the count
     */
    public final int getCount() {
        return count;
    }

    /**
     * Sets the position.
     * 
     * @param value
     *            the new position
     */
    public final void setPosition(final int value) {
        this.position = value;
    }

    public final void setSummary(final String value) {
        this.summary = value;
    }

    @Override
    public int compareTo(final Object o) {
        if (this == o) {
            return 0;
        }

        final Record another = (Record) o;
        if (another.sortKey > sortKey) {
            return 1;
        } else if (another.sortKey < sortKey) {
            return -1;
        }
        return 0;
    }

    /**
     * Gets the position.
     * 
     * @return the position
     */
    public final int getPosition() {
        return position;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Gets the subtitle.
     * 
     * @return the subtitle
     */
    public final String getSubtitle() {
        return subtitle;
    }

    /**
     * Gets the summary.
     * 
     * @return the summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * Gets the owner.
     * 
     * @return the owner
     */
    public final JsonConvertible getOwner() {
        return owner;
    }

    /**
     * Gets the date.
     * 
     * @return the date
     */
    public final Date getDate() {
        return date;
    }

    public int getDepth() {
        return depth;
    }

    public int getRank() {
        return rank;
    }
}
