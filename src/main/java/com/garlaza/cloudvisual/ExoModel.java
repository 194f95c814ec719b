/*
 * Holds the data for one playback request: a list of video URLs, the key description for
 * decryption and a listener told when an HLS playlist has loaded, on top of the header, loop,
 * speed and cache settings kept by the parent model.
 */
package com.garlaza.cloudvisual;

import com.shuyu.gsyvideoplayer.model.GSYModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExoModel extends GSYModel {

    //视频地址
    public List<String> urls = new ArrayList<>();
    //视频Key解密
    public KeyDesc keyDesc;
    public OnLoadHlsListener onLoadHlsListener;

    public ExoModel(List<String> urls, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath, String overrideExtension, KeyDesc videoKeyDesc, OnLoadHlsListener onLoadHlsListener) {
        // The parent's single URL is passed as an empty string, so the real addresses live only in
        // urls.
        super("", mapHeadData, loop, speed, cache, cachePath, overrideExtension);
        this.urls = urls;
        this.keyDesc = videoKeyDesc;
        this.onLoadHlsListener = onLoadHlsListener;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setKeyDesc(KeyDesc keyDesc) {
        this.keyDesc = keyDesc;
    }

    public KeyDesc getKeyDesc() {
        return keyDesc;
    }

    public OnLoadHlsListener getOnLoadHlsListener() {
        return onLoadHlsListener;
    }

    public void setOnLoadHlsListener(OnLoadHlsListener onLoadHlsListener) {
        this.onLoadHlsListener = onLoadHlsListener;
    }
}
