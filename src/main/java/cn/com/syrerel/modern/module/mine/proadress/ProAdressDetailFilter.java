/*
 * Checks the detail-address field: it is required and holds at most maxCount characters, which is
 * 40.
 */
package cn.com.syrerel.modern.module.mine.proadress;

public class ProAdressDetailFilter extends AbstractFilter
{
	public ProAdressDetailFilter(){}

	public ProAdressDetailFilter(String code) {
		setContent(code);
	}

	@Override
	public Result doFilter()
	{
		contentLengthValid("请输入详细地址");
		
		// Runs after the empty check and can override it; for example, 41 characters fails with
		// the 40-character message.
		if (content.length() > maxCount)
		{
			result.setValid(false);
			result.setResultMsg("详细地址不能超过" + maxCount +"个字");
		}
		return result;
	}

	@Override
	public void setContentMaxMinCount()
	{
		this.maxCount = 40;
		this.minCount = 3;
	}

	@Override
	public void isNeedFill()
	{
		this.isNeedFill = true;
	}
}
