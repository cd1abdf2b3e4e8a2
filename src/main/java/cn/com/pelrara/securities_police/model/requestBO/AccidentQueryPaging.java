package cn.com.pelrara.securities_police.model.requestBO;

/**
 * Paging settings of a list query: the page (from 1), its size and a total count.
 */
public class AccidentQueryPaging {
	private int pageIndex;
	private int pageSize;
	private int totalCount;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
