/*
 * Mutable record of one accident-handling error. The raw name and message come as received, while
 * type, location and info are filled by ErrorUtil.parseErrors2AccidentDealError, and hasDealt
 * tracks handling.
 */
package cn.com.pelrara.securities_police.model.accident.errors;

public class AccidentDealError {
	public String name;//格式为 错误类型.错误位置.错误信息
	public String message;
	public String errorInfo;
	
	public boolean hasDealt;
	
	public String errorType;
	public String errorLocation;
	@Override
	public String toString() {
		return "AccidentDealError{" +
				"name='" + name + '\'' +
				", message='" + message + '\'' +
				", hasDealt=" + hasDealt +
				", errorType='" + errorType + '\'' +
				", errorLocation='" + errorLocation + '\'' +
				", errorInfo='" + errorInfo + '\'' +
				'}';
	}
}
