/*
 * Response envelope for an accident submission: error flag, text result, message, tag, count,
 * record id, status and a list of named field errors.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.ArrayList;

public class AccidentInfoReply {

    public boolean hasError;
    public String result;
    public String message;
    public String tag;
    public int totalCount;
    public String id;
    public String status;
    public ArrayList<Error> errors;

    /**
     * The id field is printed under the label identificationNo.
     */
    @Override
    public String toString() {
        return "AccidentInfoReply{" +
                "hasError=" + hasError +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", tag='" + tag + '\'' +
                ", totalCount=" + totalCount +
                ", identificationNo='" + id + '\'' +
                ", status='" + status + '\'' +
                ", errors=" + errors +
                '}';
    }

    /**
     * Non-static inner class, so each Error instance is tied to an enclosing AccidentInfoReply; it
     * pairs an error name with its message.
     */
    public class Error {
        public String name;
        public String message;

        @Override
        public String toString() {
            return "Error{" +
                    "name='" + name + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
