/*
 * Holds a filter list and validates it through ProAdressUtils.validAllFilter, returning the first
 * failing Result or a valid one.
 */
package cn.com.syrerel.modern.module.mine.proadress;

import java.util.List;

public class ProAdressValidDriver
{
	private List<AbstractFilter> filterList;

	public ProAdressValidDriver(){}

	public ProAdressValidDriver(List<AbstractFilter> filterList) {
		setFilterList(filterList);
	}

	public void setFilterList(List<AbstractFilter> filterList)
	{
		this.filterList = filterList;
	}

	public AbstractFilter.Result filter()
	{
		AbstractFilter.Result result;
		// filterList must be set first, because validAllFilter calls size() on it.
		result = ProAdressUtils.validAllFilter(filterList);
		return result;
	}
	
	

}
