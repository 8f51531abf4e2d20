/*
 * Checks an optional postal code: empty content passes, and anything else must be one to six
 * digits.
 */
package cn.com.syrerel.modern.module.mine.proadress;

import android.text.TextUtils;

public class ProCodeFilter extends AbstractFilter
{
	public ProCodeFilter(){}

	public ProCodeFilter(String code) {
		setContent(code);
	}

	@Override
	public Result doFilter()
	{
		/**
		 * 过滤邮政编码
		 */
		if (TextUtils.isEmpty(content))
		{
			result.setValid(true);
			result.setResultMsg("");
		}else
		{
			// When the code passes, only the valid flag set earlier by filter applies, and the
			// message keeps whatever the shared result held.
			if (!ProAdressUtils.allNumberValid(content))
			{
				result.setValid(false);
				result.setResultMsg("邮政编码是6位数字");
			}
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
		this.isNeedFill = false;
	}
}
