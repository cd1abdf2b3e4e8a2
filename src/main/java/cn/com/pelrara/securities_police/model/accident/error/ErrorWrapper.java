/*
 * Turns a wrapped server error into a typed AccidentInfoError by splitting its name on literal
 * dots and checking which keyword the name contains. The wrapper holds the raw reply error and a
 * handled flag; parsing reads only mError and leaves errorDealt to callers.
 */
package cn.com.pelrara.securities_police.model.accident.error;

import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;

public class ErrorWrapper {
	/**
	 * A regex for a literal dot, since split takes a pattern and a bare "." would match any
	 * character.
	 */
	public static final String ERROR_PASER_SYMBOL = "\\.";
	public static final String ERROR_PLATE_NO_KEYWORD = "PlateNo";
	public static final String ERROR_PROOF_KEYWORD = "AccidentProof";
    public static final String ERROR_AUTH_CODE_KEYWORD = "Authenticode";
	
	public AccidentInfoReply.Error mError;
	public boolean errorDealt;
	
	/**
	 * Checks run in the order proof, plate, auth code, each a substring match anywhere in the
	 * name, so a name holding two keywords takes the earlier branch. Keyword branches read
	 * segments 1 and 2, so they need at least three segments: "PlateNo.A.B" gives a PlateNoError
	 * with litigant "A" and errorInfo "B". Any other name yields a base error carrying only the
	 * message.
	 */
	public static AccidentInfoError parse2AccidentInfoError(ErrorWrapper error){
		String[] errorPaser = error.mError.name.split(ERROR_PASER_SYMBOL);
		AccidentInfoError e;
		if(error.mError.name.contains(ERROR_PROOF_KEYWORD)){
			ProofError proofError = new ProofError();
			proofError.proof = errorPaser[1];
			proofError.errorInfo = errorPaser[2];
			proofError.errorMsg = error.mError.message;
			e = proofError;
		}else if(error.mError.name.contains(ERROR_PLATE_NO_KEYWORD)){
            PlateNoError plateNoError = new PlateNoError();
			plateNoError.litigant = errorPaser[1];
			plateNoError.errorInfo = errorPaser[2];
			plateNoError.errorMsg = error.mError.message;
            e = plateNoError;
        }else if(error.mError.name.contains(ERROR_AUTH_CODE_KEYWORD)){
            AuthcodeError authcodeError = new AuthcodeError();
			authcodeError.litigant = errorPaser[1];
			authcodeError.errorInfo = errorPaser[2];
			authcodeError.errorMsg = error.mError.message;
            e = authcodeError;
        }else{//不知名的错误，就实例化自身吧
            e = new AccidentInfoError();
			e.errorMsg = error.mError.message;
        }

		return e;
	}

	@Override
	public String toString() {
		return "ErrorWrapper{" +
				"mError=" + mError +
				", errorDealt=" + errorDealt +
				'}';
	}
}
