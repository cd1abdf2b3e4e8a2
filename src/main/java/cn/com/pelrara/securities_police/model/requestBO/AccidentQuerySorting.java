/*
 * Carries sort settings as two free-form strings, the fields and a mode, stored without
 * validation.
 */
package cn.com.pelrara.securities_police.model.requestBO;

public class AccidentQuerySorting {
	private String fields;
	private String mode;

	public String getFields() {
		return fields;
	}

	public String getMode() {
		return mode;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
