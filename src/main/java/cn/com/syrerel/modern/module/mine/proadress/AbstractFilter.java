/*
 * Base for checks on a single field. filter stores the text, calls setContentMaxMinCount, marks
 * the shared result valid, calls isNeedFill, then calls doFilter, and the Result that doFilter
 * returns replaces the static field. Every instance of every subclass updates that one Result, so
 * read each outcome before running the next filter.
 */
package cn.com.syrerel.modern.module.mine.proadress;

import android.text.TextUtils;

public abstract class AbstractFilter
{

	/**
	 * 限定的最大最小值
	 */
	protected int maxCount = 0, minCount = 0;
	/**
	 * 过滤内容
	 */
	protected String content;
	/**
	 * 过滤结果
	 */
	protected static Result result = new Result();

	protected boolean isNeedFill = true;
	
	public abstract void setContentMaxMinCount();
	
	public abstract void isNeedFill();

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Result filter(String content)
	{
		this.content = content;

		setContentMaxMinCount();
		result.setValid(true);
		isNeedFill();
		result = doFilter();
		return result;
	}

	public abstract Result doFilter();
	
	/**
	 * Empty content (null or "") fails with msg only when isNeedFill is true. Otherwise, and for
	 * any non-empty content, the shared result is reset to valid with an empty message.
	 */
	protected Result contentLengthValid(String msg) {
		
		if (TextUtils.isEmpty(content)) 
		{
			if (isNeedFill) 
			{
				result.setValid(false);
				result.setResultMsg(msg);
			}else 
			{
				result.setValid(true);
				result.setResultMsg("");
			}
		}else
		{
			result.setValid(true);
			result.setResultMsg("");
		}
		return result;
	}


	public static class Result
	{
		private String resultMsg;
		private boolean isValid;

		public Result()
		{

		}

		public Result(String resultMsg, boolean isValid)
		{
			this.resultMsg = resultMsg;
			this.isValid = isValid;
		}

		public String getResultMsg()
		{
			return resultMsg;
		}

		public void setResultMsg(String resultMsg)
		{
			this.resultMsg = resultMsg;
		}

		public boolean isValid()
		{
			return isValid;
		}

		public void setValid(boolean valid)
		{
			isValid = valid;
		}
	}
}
