/*
 * Proof variant of AccidentInfoError holding the proof segment; toString omits the inherited
 * fields.
 */
package cn.com.pelrara.securities_police.model.accident.error;

public class ProofError extends AccidentInfoError{
	public String proof;//错误名称按"."切分后的第二段

	@Override
	public String toString() {
		return "ProofError{" +
				"proof='" + proof + '\'' +
				'}';
	}
}
