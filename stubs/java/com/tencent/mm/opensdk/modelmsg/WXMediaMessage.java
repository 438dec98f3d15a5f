// Stand-in for the WeChat OpenSDK: a shared card (title, description, thumbnail, media object).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** What the card carries (e.g. a web page). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
