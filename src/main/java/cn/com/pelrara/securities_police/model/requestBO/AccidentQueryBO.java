/*
 * Bundles the paging, sorting and filter parts of an accident query into one request object; each
 * part is a separate object, set on its own and null until its setter is called.
 */
package cn.com.pelrara.securities_police.model.requestBO;

public class AccidentQueryBO {

	private AccidentQueryPaging paging;
	private AccidentQuerySorting Sorting;
	private AccidentQueryCondition condition;

	public AccidentQueryPaging getPaging() {
		return paging;
	}

	public AccidentQuerySorting getSorting() {
		return Sorting;
	}

	public AccidentQueryCondition getCondition() {
		return condition;
	}

	public void setPaging(AccidentQueryPaging paging) {
		this.paging = paging;
	}

	public void setSorting(AccidentQuerySorting sorting) {
		Sorting = sorting;
	}

	public void setCondition(AccidentQueryCondition condition) {
		this.condition = condition;
	}

}
