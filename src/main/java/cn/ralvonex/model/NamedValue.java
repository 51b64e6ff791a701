/*
 * Immutable triple of a name, a date and a serializable value, each set once in the constructor;
 * the class itself is Serializable.
 */
package cn.ralvonex.model;

import java.io.Serializable;
import java.util.Date;

public final class NamedValue implements Serializable {

    private final String name;

    private final Date date;

    private final Serializable value;

    public NamedValue(final String aName, final Date aDate, final Serializable aValue) {
        name = aName;
        date = aDate;
        value = aValue;
    }

    public final Date getDate() {
        return date;
    }

    public final Serializable getValue() {
        return value;
    }
}
