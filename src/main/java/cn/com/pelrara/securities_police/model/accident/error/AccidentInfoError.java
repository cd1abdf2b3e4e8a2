/*
 * Plain data holder for an accident-upload error: a server message plus an optional detail string,
 * printed by toString.
 */
package cn.com.pelrara.securities_police.model.accident.error;

/**
 * Accident上传部分的错误类，由ErrorWrapper根据服务器返回的Error解析得到
 * */
public class AccidentInfoError {
	public String errorMsg;
	public String errorInfo;

	@Override
	public String toString() {
		return "AccidentInfoError{" +
				"errorMsg='" + errorMsg + '\'' +
				", errorInfo='" + errorInfo + '\'' +
				'}';
	}
}
