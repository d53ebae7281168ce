/*
 * Holds the fixed province table that the IP lookup and the name-conversion helpers search, plus
 * the "Other" fallback row and a debug setting.
 */
package com.mitanix.sdk.data.util;

public class Constants {
	
	
	/**
	 * Written by PhoneUtil.setDebugType; -1 is its starting value.
	 */
	public static int m_debugID = -1;  //调试专用
	
	/**
	 * Each row is id, stored province name, short Chinese name, pinyin, full Chinese name;
	 * PhoneUtil matches page text against column 4 and stores columns 1 and 0, while Tools
	 * searches a column the caller picks.
	 */
	public static final String [][] PROVINCE_ALL = {{"1","Beijing Shi","北京","Beijing","北京市"},
	{"2","Shanghai Shi","上海","Shanghai","上海市"},
	{"3","Tianjin Shi","天津","Tianjin","天津市"},
	{"4","Chongqing Shi","重庆","Chongqing","重庆市"},
	{"5","Heilongjiang Sheng","黑龙江","Heilongjiang","黑龙江省"},
	{"6","Jilin Sheng","吉林","Jilin","吉林省"},
	{"7","Liaoning","辽宁","Liaoning","辽宁省"},
	{"8","Inner Mongolia","内蒙古","Nei Mongol","内蒙古"},
	{"9","Hebei","河北","Hebei","河北省"},
	{"10","Henan Sheng","河南","Henan","河南省"},
	{"11","Guangdong","广东","Guangdong","广东省"},
	{"12","Hubei","湖北","Hubei","湖北省"},
	{"13","Shandong Sheng","山东","Shandong","山东省"},
	{"14","Zhejiang Sheng","浙江","Zhejiang","浙江省"},
	{"15","Anhui Sheng","安徽","Anhui","安徽省"},
	{"16","Jiangsu Sheng","江苏","Jiangsu","江苏省"},
	{"17","Jiangxi Sheng","江西","Jiangxi","江西省"},
	{"18","Yunnan","云南","Yunnan","云南省"},
	{"19","Ningxia Huizu Zizhiqu","宁夏","Ningxia","宁夏"},
	{"20","Qinghai Sheng","青海","Qinghai","青海省"},
	{"21","Shanxi Sheng","山西","Shanxi","山西省"},
	{"22","Shaanxi","陕西","Shaanxi","陕西省"},
	{"23","Hunan","湖南","Hunan","湖南省"},
	{"24","Fujian","福建","Fujian","福建省"},
	{"25","Gansu Sheng","甘肃","Gansu","甘肃省"},
	{"26","Sichuan Sheng","四川","Sichuan","四川省"},
	{"27","Guangxi Zhuangzu Zizhiqu","广西","Guangxi","广西"},
	{"28","Guizhou Sheng","贵州","Guizhou","贵州省"},
	{"29","Hainan","海南","Hainan","海南省"},
	{"30","Tibet Autonomous Region","西藏","Xizang","西藏"},
	{"31","Xinjiang Uygur Zizhiqu","新疆","Xinjiang","新疆"}};
	/**
	 * Fallback id and name used when no row matches; the id "-1" also marks a stored region as
	 * unresolved.
	 */
	public static final String [] PROVINCE_OTHER = {"-1","Other"};
}
