/*
 * Holds the shared configuration and the per-field values that every analytics record is built
 * from. The timing constants pace the background disk writer, the uploader, and the delayed and
 * resumed logins in DataAnalyseManage. Each data_ array pairs a field name at index 0 with its
 * current value at index 1. DataAnalyseManage and GatherDataManage overwrite index 1 at runtime
 * and read both slots when building records, so these arrays act as global mutable state.
 */
package com.mitanix.sdk.dataAnalyse;

public class Constant {
	public final static String sendHttpAddress_test = "http://203.0.113.10:8200/log";
	/**
	 * When true, logs and toasts are shown, and DataAnalyseManage.init skips starting the writer
	 * and sender threads and the delayed login.
	 */
	public static boolean isDebug=false;
	public static String PACKAGE_NAME = "xlcw.game0.dataAnalyse";
	/**
	 * Target of every upload; it is read at send time, so a later setHttpAddress or setTeseHttpStr
	 * call takes effect on the next send.
	 */
	public static  String  sendHttpAddress =  sendHttpAddress_test;
	
    public final static int DELAY_LOGIN_TIME=3000;
	
	
	  public final static String WRITE_FILE_POSTFIX = ".txt"; 
	  public final static int WRITE_DATA_TIME = 2000; 
	  /**
	   * Sleep in milliseconds between upload passes; after each sleep the sender re-arms m_isSend,
	   * so an upload is attempted about every thirty seconds.
	   */
	  public final static int SEND_DATA_TIME = 30000;
	  public final static int SEND_DATA_TIME_WAITE = 200;
	  
	  public final static int SERVE_CONNECT_TIME = 10000;
	  
	  
	  /**
	   * Compared in resume with (now minus pause start) divided by 1000; a result of 30 or more
	   * records a new login.
	   */
	  public final static int LOGIN_MIN_TIMES = 30; 
 
	  public final static int FULL_FILE_NUMBER = 1000;
	  public final static int FULL_DELETE_FILE_NUMBER = 100;
	  public final static  String WRITE_FILE_GAP = "_";
	  
	  public final static  String DATAANALYSE_TAG = "dataAnalyse";
 
	  public final static String PAYMODE_MM = "MM";
	  public final static String PAYMODE_CHINAUNICOM = "ChinaUnicom";
	  public final static String PAYMODE_CHINATELECOM = "ChinaTelecom";
	  public final static String PAYMODE_ALIPAY = "Alipay";
	  public final static String PAYMODE_WEIXIN = "Weixin";
	  public final static String PAYMODE_CHINAMOBILE = "ChinaMobile";
	  public final static String PAY_RESULT_SUCCEED = "1";
	  public final static String PAY_RESULT_FAIL = "0";
	  
	  public final static String SDK_PAY_MM = "MM";
	  public final static String SDK_PAY_CHINAUNICOM = "ChinaUnicom";
	  public final static String SDK_PAY_CHINATELECOM = "ChinaTelecom";
	  public final static String SDK_PAY_ALIPAY = "Alipay";
	  public final static String SDK_PAY_WEIXIN = "Weixin";
	  public final static String SDK_PAY_CHINAMOBILE = "ChinaMobile";
	  public final static String  SUCCEED_CODE="0";
	  /**
	   * Key read from the server's JSON reply; its value must be an Integer whose text equals
	   * SUCCEED_CODE for the uploaded file to be deleted.
	   */
	  public final static String  DATA_STATUS="status";
	 
	    public final static String ACTION_LOGIN="login";
	    public final static String ACTION_CUSTOM="custom";
	    public final static String ACTION_PAY="pay";

	    public  static  final String flag_jidi = "1";
	    public  static  final String break_true = "1";
	    public  static  final String break_false = "0";   
	    public  static  final String delay_true = "1";
	    public  static  final String delay_false = "0";
	    
		public final static String sGetAddrUrl = "http://ip-api.com/json/";
		public final static String city = "city";
		public final static String regionName = "regionName";
	    
	/**
	 * Only the key of data_action is read; the action value itself comes from ACTION_LOGIN,
	 * ACTION_PAY or ACTION_CUSTOM.
	 */
	public  static String[]  data_action = {"action","login"};
	public  static String[]  data_appid = {"appid","001"};
	public  static String[]  data_channel = {"channel","001"};
	public  static String[]  data_gameVer = {"gameVer","1.1.1"};
	public  static String[]  data_verFlag = {"verFlag","1"};
	public  static String[]  data_os = {"os","android"};
	public  static String[]  data_osVer = {"osVer","4.0"};
	public  static String[]  data_device = {"device","9300"};
	public  static String[]  data_resolution = {"resolution","1020*1200"};
	public  static String[]  data_imei = {"imei","1231231aaa"};
	public  static String[]  data_imsi = {"imsi","1231231aaa"};
	public  static String[]  data_mac = {"mac","sdfasdfadf"};
	public  static String[]  data_province= {"province",""};
	public  static String[]  data_city= {"city",""};
	public  static String[]  data_time= {"time","2015-11-25 17:05:00"};
	public  static String[]  data_break= {"break","0"}; 
	public  static String[]  data_flag = {"flag","1"};  
	public  static String[]  data_delay= {"delay","0"}; 
	public  static String[]  data_sdkVersion= {"sdkVersion","1.1"}; 
	public  static String[]  data_data= {"data",""}; 
	public  static String[]  data_first_start= {"first_start","1"}; 
	public  static String[]  data_uid= {"uid","0"}; 
	public  static String[]  data_pointid= {"pointid","001"}; 
	public  static String[]  data_price= {"price","1"}; 
	public  static String[]  data_result= {"result","1"};
	public  static String[]  data_returnCode= {"returnCode","0"};
	public  static String[]  data_payMethod= {"payMethod","ChinaMobile"}; 
	public  static String[]  data_type= {"type",""}; 

	  public final static String CODE_SUCCEED="0";
}
