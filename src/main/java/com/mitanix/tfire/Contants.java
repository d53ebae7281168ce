/*
 * Shared constants: the analytics upload address and the log tag.
 */
package com.mitanix.tfire;

public class Contants 
{
	public static String xlcw_data_url	= "http://data.example:8200/tfirelog";

	public static String TAG = "tfire";
}
