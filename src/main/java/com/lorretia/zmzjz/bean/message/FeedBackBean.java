/*
 * A plain bean for one message of the feedback chat, filled through its getters and setters
 * without any checks or conversion.
 */
package com.lorretia.zmzjz.bean.message;

/** One chat row: feedbackType "feed" (the user's) or "response" (support's); msgType "text" or an image in images. */
public class FeedBackBean {
    private String content;
    private String images;
    private String msgType;
    private String feedbackType;
    /**
     * The creation time is a long in milliseconds; no formatting is done here, and it is 0 until
     * set.
     */
    private long createTimeMs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }
}
