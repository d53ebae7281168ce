/*
 * Static table of TelecomConfig entries that MainActivity hands to TelecomPay.Init when it creates
 * its TelecomPay.
 */
package com.mitanix.tfire;

import com.mitanix.sdk.TelecomPay.TelecomConfig;

public class Configs
{
 /**
  * Public, static and non-final, so any code can replace or edit entries before
  * MainActivity.onCreate passes the array on. First arguments run "1" to "22" and then "24", "25",
  * so from there they no longer match the TOOL suffix.
  */
 public static TelecomConfig[] telecomConfigs = {
  new TelecomConfig("1","29","TOOL1"),
  new TelecomConfig("2","29","TOOL2"),
 
  new TelecomConfig("3","2","TOOL3"),
  new TelecomConfig("4","0.1","TOOL4"),
  new TelecomConfig("5","2","TOOL5"),
  new TelecomConfig("6","29","TOOL6"),
  new TelecomConfig("7","29","TOOL7"),
  new TelecomConfig("8","29","TOOL8"),
  new TelecomConfig("9","6","TOOL9"),
 
  new TelecomConfig("10","0.1","TOOL10"),
  new TelecomConfig("11","2","TOOL11"),
  new TelecomConfig("12","8","TOOL12"),
  new TelecomConfig("13","18","TOOL13"),
  new TelecomConfig("14","2","TOOL14"),
 
  new TelecomConfig("15","8","TOOL15"),
  new TelecomConfig("16","18","TOOL16"),
  new TelecomConfig("17","29","TOOL17"),
  new TelecomConfig("18","20","TOOL18"),
  new TelecomConfig("19","29","TOOL19"),
  
  new TelecomConfig("20","29","TOOL20"),
  new TelecomConfig("21","2","TOOL21"),
  new TelecomConfig("22","29","TOOL22"),
  new TelecomConfig("24","2","TOOL23"),
  new TelecomConfig("25","30","TOOL24"),

 };

}
