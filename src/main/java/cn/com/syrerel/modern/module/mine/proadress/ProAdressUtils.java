/*
 * Runs a list of filters in order and provides the regex checks the filters use. validAllFilter
 * calls each filter on its stored content and returns the first invalid Result. If every filter
 * passes, or the list is empty, it returns a new valid Result with an empty message.
 */
package cn.com.syrerel.modern.module.mine.proadress;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProAdressUtils
{
	public enum EDIT
	{
		NAME(0),
		PHOTO(1),
		ADRESS(2),
		ADRESS_DETAIL(3),
		CODE(4);


		private int type;

		EDIT(int type)
		{
			this.type = type;
		}

		public int getType()
		{
			return type;
		}
	}



	public static AbstractFilter.Result validAllFilter(List<AbstractFilter> list)
	{
		AbstractFilter.Result result;
		for (int i = 0; i < list.size(); i++)
		{
			result = validFilter(list.get(i));
			// Later filters are not run. The Result returned here is the shared one, so a later
			// filter call would overwrite it.
			if (!result.isValid())
				return result;
		}
		result = new AbstractFilter.Result("", true);
		return result;
	}

	private static AbstractFilter.Result validFilter(AbstractFilter filter)
	{
		return filter.filter(filter.getContent());
	}

	public static boolean validatePhoneNumber(String phoneNumber)
	{
		// matches() needs the whole string: a 1, then one digit from 3 to 8, then exactly
		// nine digits, e.g. 13812345678.
		String regExp = "^[1][3-8]\\d{9}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	public static boolean allNumberValid(String code)
	{
		String regExp = "[0-9]{1,}";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(code);
		boolean isValidate = matcher.matches();

		// Accepts one to six digits only: "100080" and "12" pass, "1234567" fails on length, and
		// "12a" fails the regex.
		if (code.length() <= 6 && isValidate)
			return true;
		else
			return false;
	}
}
