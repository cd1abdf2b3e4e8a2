package cn.com.pelrara.securities_police.model.requestBO;

/**
 * Filter of a news query: only news of the given status.
 */
public class TrafficNewsCondition {
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
