/*
 * Holds a server reply made of an error flag, a message, a tag, a total count and a payload of
 * type T. It has no setters or constructor arguments, so it is filled only by reflection, as a
 * JSON converter does.
 */
package cn.com.pelrara.securities_police.model.entity;

/**
 * The server's common reply envelope. isResult() returns the payload itself, whatever its type.
 */
public class HttpReply<T> {

    private boolean hasError;
    private T result;
    private String message;
    private String tag;
    private int totalCount;

    public boolean isHasError() {
        return hasError;
    }

    public T isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        // The payload is included through its own toString, which suits logging a whole reply.
        return "HttpReply{hasError=" + hasError + ", result=" + result + ", message='" + message
                + "', tag='" + tag + "', totalCount=" + totalCount + '}';
    }
}
