package cn.com.pelrara.securities_police.model.accident;

/**
 * Response envelope for an accident query: error flag, message, tag, total count and one
 * AccidentInfoFromQuery as the result.
 */
public class AccidentInfoQueryReply {

    public boolean hasError;
    /**
     * A single query result object, not a list, even though totalCount is also present.
     */
    public AccidentInfoFromQuery result;
    public String message;
    public String tag;
    public int totalCount;

    @Override
    public String toString() {
        return "AccidentInfoQueryReply{" +
                "hasError=" + hasError +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", tag='" + tag + '\'' +
                ", totalCount=" + totalCount +
                '}';
    }
}
