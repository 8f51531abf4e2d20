/*
 * Checks the phone field against ProAdressUtils.validatePhoneNumber.
 */
package cn.com.syrerel.modern.module.mine.proadress;

public class ProPhoneFilter extends AbstractFilter
{

	public ProPhoneFilter(){}

	public ProPhoneFilter(String code) {
		setContent(code);
	}

	@Override
	public Result doFilter()
	{
		contentLengthValid("请输入11位的手机号码");
		
		// The regex decides the outcome for any content, so an empty value also fails here, with
		// the same message as the empty check.
		if (ProAdressUtils.validatePhoneNumber(content))
		{
			
		}else
		{
			result.setValid(false);
			result.setResultMsg("请输入11位的手机号码");
		}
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
