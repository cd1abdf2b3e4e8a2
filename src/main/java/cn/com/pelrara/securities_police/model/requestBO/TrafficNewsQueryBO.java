/*
 * Groups the condition, paging and sorting for a traffic news query. It reuses the accident paging
 * and sorting types, so only the condition type differs from AccidentQueryBO.
 */
package cn.com.pelrara.securities_police.model.requestBO;

public class TrafficNewsQueryBO {
	/**
	 * Each of the three parts stays null until its setter is called; no defaults are created.
	 */
	private TrafficNewsCondition trafficNewsCondition;
	private AccidentQueryPaging trafficNewsPaging;
	private AccidentQuerySorting trafficNewsSorting;

	public AccidentQueryPaging getTrafficNewsPaging() {
		return trafficNewsPaging;
	}

	public AccidentQuerySorting getTrafficNewsSorting() {
		return trafficNewsSorting;
	}

	public TrafficNewsCondition getTrafficNewsCondition() {
		return trafficNewsCondition;
	}

	public void setTrafficNewsCondition(TrafficNewsCondition trafficNewsCondition) {
		this.trafficNewsCondition = trafficNewsCondition;
	}

	public void setTrafficNewsPaging(AccidentQueryPaging trafficNewsPaging) {
		this.trafficNewsPaging = trafficNewsPaging;
	}

	public void setTrafficNewsSorting(AccidentQuerySorting trafficNewsSorting) {
		this.trafficNewsSorting = trafficNewsSorting;
	}

}
