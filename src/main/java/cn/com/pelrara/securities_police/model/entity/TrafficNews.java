/*
 * Holds the fields of one notice, and Serializable lets it be put into an intent or bundle. Of its
 * seven fields, only title, content, picture, publisher and createTime have getters.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.io.Serializable;

/**
 * A published traffic notice.
 */
public class TrafficNews implements Serializable {

    private String id;
    private String title;
    private String content;
    private String picture;
    private String publisher;
    private String createTime;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getCreateTime() {
        return createTime;
    }
}
