/*
 * Checks the recipient name: it is required and holds at most 15 characters.
 */
package cn.com.syrerel.modern.module.mine.proadress;

public class ProNameFilter extends AbstractFilter
{

	public ProNameFilter(){}

	public ProNameFilter(String code) {
		setContent(code);
	}

	@Override
	public Result doFilter()
	{
		contentLengthValid("请输入收货人的姓名");
		// Runs after the empty check and overrides it; for example, 16 characters fails with the
		// 15-character message.
		if (content.length() > maxCount)
		{
			result.setValid(false);
			result.setResultMsg("姓名不能超过" + maxCount +"个字");
		}
		return result;
	}

	@Override
	public void setContentMaxMinCount()
	{
		this.maxCount = 15;
		this.minCount = 3;
	}

	@Override
	public void isNeedFill()
	{
		this.isNeedFill = true;
	}
}
