/*
 * Reply body for an accident-handling request: result fields plus a list of AccidentDealError
 * entries that ErrorUtil inspects. toString prints id under the label identificationNo and prints
 * the whole errors list.
 */
package cn.com.pelrara.securities_police.model.accident.errors;

import java.util.ArrayList;

public class AccidentDealResultReply {
	public boolean hasError;
	public String result;
	public String message;
	public String tag;
	public int totalCount;
	public String id;
	public String status;
	public ArrayList<AccidentDealError> errors;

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
}
