/*
 * Splits each AccidentDealError name into type, location and info, then classifies errors and
 * scans error lists. The predicates read the parsed fields, so parseErrors2AccidentDealError must
 * run on an error before it is classified. The has* scanners apply a predicate across a list and
 * return on the first match. Proof errors are recognised by the first segment, plate and auth-code
 * errors by the third.
 */
package cn.com.pelrara.securities_police.model.accident.errors;

import java.util.ArrayList;

public class ErrorUtil {
	public static final String ERROR_PARSE_SYMBOL = "\\.";
	public static final String ERROR_TYPE_PLATE_NO_KEYWORD = "PlateNo";
	public static final String ERROR_TYPE_PROOF_KEYWORD = "AccidentProof";
	public static final String ERROR_TYPE_AUTH_CODE_KEYWORD = "Authenticode";

	/**
	 * Resets hasDealt and fills only as many fields as there are segments. For example, "A.B" sets
	 * errorType "A" and errorLocation "B" and leaves errorInfo as it was.
	 */
	public static void parseErrors2AccidentDealError(AccidentDealError error){
		error.hasDealt = false;//解析过后，该Error就肯定没有处理过

		// String.split drops trailing empty strings, so "A.B." yields two segments, not three.
		String[] errorParse = error.name.split(ERROR_PARSE_SYMBOL);
		if(errorParse.length > 0){
			error.errorType = errorParse[0];
		}
		if(errorParse.length > 1){
			error.errorLocation = errorParse[1];
		}
		if(errorParse.length > 2){
			error.errorInfo = errorParse[2];
		}
	}

	/**
	 * Reads errorType, which is set only once the error has been parsed.
	 */
	public static boolean isProofError(AccidentDealError error){
		return error.errorType.equals(ERROR_TYPE_PROOF_KEYWORD);
	}
	/**
	 * Matches on the third segment, with a null check because names with fewer than three segments
	 * leave errorInfo unset.
	 */
	public static boolean isPlateNoError(AccidentDealError error){
		return error.errorInfo != null ? error.errorInfo.equals(ERROR_TYPE_PLATE_NO_KEYWORD) : false;
	}
	public static boolean isAuthCodeError(AccidentDealError error){
		return error.errorInfo != null ? error.errorInfo.equals(ERROR_TYPE_AUTH_CODE_KEYWORD) : false;
	}
	/**
	 * True when none of the three predicates match. "AccidentProof.x.PlateNo" counts as both a
	 * proof and a plate error, so it is not custom.
	 */
	public static boolean isCustomError(AccidentDealError error){
		return !isProofError(error) && !isPlateNoError(error) && !isAuthCodeError(error);
	}

	/**
	 * 判断是否存在未处理的电子凭证错误
	 */
	public static boolean hasUnDealtProofError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isProofError(error) && !error.hasDealt){
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否存在电子凭证错误
	 */
	public static boolean hasProofError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isProofError(error)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断是否存在未处理的车牌错误
	 */
	public static boolean hasUnDealtPlateNoError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isPlateNoError(error) && !error.hasDealt){
				return true;
			}
		}
		return false;
	}
	public static boolean hasPlateNoError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isPlateNoError(error)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否存在验证码错误
	 */
	public static boolean hasAuthCodeError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isAuthCodeError(error)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否存在未处理的验证码错误
	 */
	public static boolean hasUnDealtAuthCodeError(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(isAuthCodeError(error) && !error.hasDealt){
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when every error has hasDealt set; an empty list gives true because the loop never
	 * runs.
	 */
	public static boolean hasErrorsDealt(ArrayList<AccidentDealError> mErrors) {
		for(AccidentDealError error:mErrors){
			if(!error.hasDealt){
				return false;
			}
		}
		return true;
	}
}
