package com.tencent.imsdk.v2;

/**
 * Replacement for the Tencent IM SDK's message: a text from a sender, or custom data, which has no
 * text element.
 */
public class V2TIMMessage {
    final String msgID;
    final String sender;
    private final V2TIMTextElem textElem;

    V2TIMMessage(String msgID, String sender, String text) {
        this.msgID = msgID;
        this.sender = sender;
        this.textElem = text == null ? null : new V2TIMTextElem(text);
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
