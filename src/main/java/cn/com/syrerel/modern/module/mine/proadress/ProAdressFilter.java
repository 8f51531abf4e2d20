/*
 * Requires the region field to be non-empty; doFilter applies only the empty check from
 * AbstractFilter.
 */
package cn.com.syrerel.modern.module.mine.proadress;

public class ProAdressFilter extends AbstractFilter
{
	public ProAdressFilter(){}

	public ProAdressFilter(String code) {
		setContent(code);
	}

	@Override
	public Result doFilter()
	{
		contentLengthValid("请选择所在的地区");
		return result;
	}

	@Override
	public void setContentMaxMinCount()
	{
		this.maxCount = 10;
		this.minCount = 3;
	}

	@Override
	public void isNeedFill()
	{
		this.isNeedFill = true;
	}
}
