/*
 * Turns each JSON object of the photo list response into a RemoteNotice entity for
 * OtherUserPhotoLoader.
 */
package cn.ralvonex.bbs.photo2;

import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.event.JsonParser;

import org.json.JSONObject;

/**
 * 图库服务器的reponse转换器。
 */
final class PhotoJsonParser implements JsonParser {
    @Override
    public BaseEntity parse(final JSONObject obj) {
        return new RemoteNotice(obj);
    }
}
