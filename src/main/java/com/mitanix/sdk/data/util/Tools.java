/*
 * Static helpers that convert between the columns of the province table, plus small string
 * utilities for escaping, padding and character checks.
 */
package com.mitanix.sdk.data.util;

public class Tools {
	
	/**
	 * Throws NumberFormatException on non-numeric text; every table id is numeric.
	 */
	public static int StringToInt(String str)
	{
		return Integer.parseInt(str);
	}
	
	/**
	 * Matches the stored-name column exactly, e.g. "Hebei" gives 9; any other text gives -1.
	 */
	public static int getIdByProvince(String province)
	{
		for(int i = 0; i < Constants.PROVINCE_ALL.length; i++)
		{
			if(Constants.PROVINCE_ALL[i][1].equals(province))
			{
				return StringToInt(Constants.PROVINCE_ALL[i][0]);
			}
		}
		return StringToInt(Constants.PROVINCE_OTHER[0]);
	}

	public static String GetFinalProvince(String key, int index)
	{
		for(int i = 0; i < Constants.PROVINCE_ALL.length; i++)
		{
			String str = Constants.PROVINCE_ALL[i][index];
			if(index == 2)
			{
				str = chinaToUnicode(str);
			}

			if(str.equals(key))
			{
				return Constants.PROVINCE_ALL[i][1];
			}
		}
		return Constants.PROVINCE_OTHER[1];
	}
	

	/**
	 * Returns the matching table value itself, from the first row whose value occurs inside key,
	 * so row order settles overlaps. For example, "广东省深圳市" with index 2 gives "广东".
	 */
	public static String GetProvinceFind(String key, int index)
	{
		for(int i = 0; i < Constants.PROVINCE_ALL.length; i++)
		{
			String str = Constants.PROVINCE_ALL[i][index];
			if(key.indexOf(str) != -1)
			{
				return str;
			}
		}
		return Constants.PROVINCE_OTHER[1];
	}
	
	public static String chinaToUnicode(String str){
		String result = "";
		for (int i = 0; i < str.length(); i++){
		    int chr1 = str.charAt(i); 
		    if(chr1 >=19968&&chr1 <=171941)
		    {
		    	result+= "\\u" + Integer.toHexString(chr1);
		    	 }
		    	else{
		    	 result+= str.charAt(i);
		    	 }
		    	 }
		    	 return result;
	}
	public static boolean isChinese(char a) {    
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(a);    
        // Punctuation and full-width forms also count as Chinese here, not only ideographs.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
        		|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
        		|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
        		|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
        		|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
        		|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;    
	}   
	
	
	public static String replace(String str, char c1, char c2)
	{
		return str.replace(c1, c2);
	}
	
	/**
	 * Pads with sixteen zeros, then cuts to len, e.g. ("ab", 5) gives "ab000". A negative len, or
	 * one more than sixteen beyond the string's length, throws.
	 */
	public static String setArg(String str, int len)
	{
		String result = str;
		if(result.length() < len)
		{
			result += "0000000000000000";
		}
		
		return result.substring(0,len);
	}
	
}
