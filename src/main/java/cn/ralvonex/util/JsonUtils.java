/*
 * Converts between JSON text and model objects that implement JsonConvertible, and offers lenient
 * getters for reading single fields. toJson writes a CLASSNAME tag chosen by the object's runtime
 * type and then lets the object add its own fields. createBean reads that tag back to pick the
 * model class, and falls back to the type/subType numbers when the tag is unknown. fromJsonClass
 * tries a class given by the caller first and uses createBean when that fails. The name strings in
 * toJson and createBean must stay paired, or saved JSON no longer reads back into the same class.
 */
package cn.ralvonex.util;

import cn.ralvonex.model.Book;
import cn.ralvonex.model.Chapter;
import cn.ralvonex.model.CloseTimes;
import cn.ralvonex.model.JsonConvertible;
import cn.ralvonex.model.NoteDetail;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.model.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具
 */
public final class JsonUtils {

    /**
     * Returns defaultValue when the key is absent or JSON null. Otherwise the value's string form
     * is parsed, so 42 and "42" both give 42, while "4.5" or "abc" fails to parse and yields
     * defaultValue. Exceptions are swallowed.
     */
    public static int optInt(JSONObject object, String key, int defaultValue) {
        Object value = null;
        try {
            if (!object.has(key) || object.isNull(key)) {
                return defaultValue;
            }

            value = object.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int result = defaultValue;
        if (value != null) {
            try {
                result = Integer.parseInt(value.toString());
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * A missing CLASSNAME makes getString throw JSONException, which reaches the caller.
     */
    public static JsonConvertible createBean(String json, int type, int subType) throws JSONException {
        JSONObject object = new JSONObject(json);
        String className = object.getString("CLASSNAME");
        JsonConvertible convertible = null;
        if (className != null) {
            if ("cn.ralvonex.bo.Book".equals(className)) {
                convertible = new Book();
            } else if ("cn.ralvonex.bo.Chapter".equals(className)) {
                convertible = new Chapter();
            } else if ("cn.ralvonex.bo.ForumNotePageList".equals(className)) {
                convertible = new NoteDetail2();
            } else if ("cn.ralvonex.bo.NoteContent".equals(className)) {
                convertible = new NoteReply();
            } else if ("cn.ralvonex.bo.NoteContentList".equals(className)) {
                convertible = new NoteDetail();
            } else if ("cn.ralvonex.bo.User".equals(className)) {
                convertible = new UserAccount();
            } else if ("cn.ralvonex.bo.AdvertiseConfig".equals(className)) {
                convertible = new CloseTimes();
            }

            // The fallback runs only when the tag matched none of the known names. For example,
            // type 0 with subType 1 gives NoteDetail, type 2 with subType 0 gives Book, and type 1
            // gives NoteDetail for any non-negative subType. Negative values, as passed by
            // fromJsonClass, turn the fallback off.
            if (convertible == null) {
                if (type >= 0 && subType >= 0) {
                    if (type == 0) {
                        if (subType == 0) {
                            convertible = new NoteDetail2();
                        } else if (subType == 1) {
                            convertible = new NoteDetail();
                        }
                    } else if (type == 1) {
                        convertible = new NoteDetail();
                    } else if (type == 2) {
                        if (subType == 0) {
                            convertible = new Book();
                        } else if (subType == 1) {
                            convertible = new Chapter();
                        }
                    }
                }
            }

            if (convertible != null) {
                convertible.parseJson(object);
            } else {
                // When the tag is unknown and no type pair matches, this unchecked exception is
                // thrown, and the JSONException declaration does not cover it.
                throw new UnsupportedOperationException("not supported");
            }
        }

        return convertible;
    }

    /**
     * Any failure is caught: the class can't be instantiated, isn't a JsonConvertible, the JSON is
     * bad, or parseJson throws. The text is then retried through createBean with the fallback off,
     * so the result depends only on CLASSNAME. Exceptions from that retry reach the caller.
     */
    public static JsonConvertible fromJsonClass(String json, Class clazz) throws JSONException {
        JsonConvertible convertible = null;
        try {
            convertible = (JsonConvertible) clazz.newInstance();

            convertible.parseJson(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            convertible = createBean(json, -1, -1);
        }
        return convertible;
    }

    public static String toJson(JsonConvertible bo) throws JSONException {
        String className = null;

        // The branches are tested in order and the first matching instanceof wins, so if one model
        // class extends another, the earlier branch decides the tag.
        if (bo instanceof Book) {
            className = "cn.ralvonex.bo.Book";
        } else if (bo instanceof Chapter) {
            className = "cn.ralvonex.bo.Chapter";
        } else if (bo instanceof NoteDetail2) {
            className = "cn.ralvonex.bo.ForumNotePageList";
        } else if (bo instanceof NoteReply) {
            className = "cn.ralvonex.bo.NoteContent";
        } else if (bo instanceof NoteDetail) {
            className = "cn.ralvonex.bo.NoteContentList";
        } else if (bo instanceof UserAccount) {
            className = "cn.ralvonex.bo.User";
        } else if (bo instanceof CloseTimes) {
            className = "cn.ralvonex.bo.AdvertiseConfig";
        } else {
            throw new UnsupportedOperationException("not supported");
        }

        // CLASSNAME is put first and bo.toJson then adds to the same object, so a field it writes
        // under CLASSNAME would replace the tag.
        JSONObject object = new JSONObject();
        object.put("CLASSNAME", className);
        bo.toJson(object);
        return object.toString();
    }

    /**
     * Absent and null keys are handled as in optInt, but any other value comes back as its
     * toString, so the number 5 gives "5".
     */
    public static String optString(JSONObject object, String key, String defaultValue) {
        Object value = null;
        try {
            if (!object.has(key) || object.isNull(key)) {
                return defaultValue;
            }

            value = object.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (value != null) {
            return value.toString();
        }

        return defaultValue;
    }

    /**
     * Defaults to true, not false, when the key is absent, JSON null, or not readable as a
     * boolean, because getBoolean's JSONException leaves the initial value in place.
     */
    public static boolean optBoolean(JSONObject object, String key) {
        boolean value = true;
        try {
            if (object.has(key) && !object.isNull(key)) {
                value = object.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
