/*
 * Reply to an accident-information query, made of an error flag, a message and tag, a total count
 * and the list of AccidentInfoFromQuery results.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.ArrayList;

/**
 * 事件信息查询结果
 */
public class AccidentInfosGetReply {
    public boolean hasError;
    public ArrayList<AccidentInfoFromQuery> result;
    public String message;
    public String tag;
    public int totalCount;

    @Override
    public String toString() {
        // The label reads AccidentInfoQueryReply rather than the class name, so log searches must
        // use that text.
        return "AccidentInfoQueryReply{" +
                "hasError=" + hasError +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", tag='" + tag + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }
}
