/*
 * Finds the phone's province and city from its public IP address by fetching pages from several
 * lookup sources and matching the extracted text against the Constants province and city tables.
 * init starts a worker thread that runs GetLocationData and then hands the result to the
 * registered callback; ParseLocationData runs the same matching on text the caller already has.
 * Results live in static fields shared by every caller, and the getters read them back. A province
 * match then drives the city match, and the "other" entries from Constants fill in when nothing
 * matches.
 */
package com.mitanix.location;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机外网ip获得省份ID和省份名
 * */
public class PhoneIPUtil
{
    /**
     * Set by init and invoked once per init call, on the worker thread rather than the UI thread.
     */
    public static GetRegionCallBackInterface m_callback;
	/**
	 * These statics start empty, and GetLocationData and ParseLocationData use that emptiness to
	 * decide whether to apply the "other" fallback.
	 */
	public static String 	m_province = "";
	public static String 	m_provinceId = "";
	public static String 	m_city ="";
	
	private static PhoneIPUtil instance		= null;
	public Activity 			m_activity 	= null;
	
	/**
	 * Each source array holds the URL, the charset used to decode both the page and the pattern,
	 * and a regex whose group 1 captures the location text.
	 */
	private String qqSource[] 		= new String[] {
			"http://ip.qq.com/cgi-bin/index",
			"gb2312", "该IP所在地为：[<>a-zA-Z \t]*中国([^&a-zA-Z; \t]*)"};
	private String chinazSource[] 	= new String[] {
			"http://ip.chinaz.com",
			"utf-8", "您来自：.*所在区域：[ \t,</>a-zA-Z0-9]*([^ \t<]*)"};
	private String ip138Source[] 	= new String[] {
			"http://www.ip138.com/ips1388.asp",
			"gb2312", "您的IP地址是：[ \t]*\\[[0-9.]*\\][ \t]*来自：[ \t]*([^ \t,<]*)"};
	private String cz88Source[] 	= new String[] {
			"http://www.cz88.net/ip/index.aspx",
			"gbk", "\"cz_addr\"[> \t]*([^ \t,<]*)"};
	private String lockviewSource[] = new String[] {
			"http://ip.lockview.cn/",
			"utf-8", "您的IP地址是：[0-9. \t&;a-zA-Z]*([^< \t,]*)"};
	private String cha911Source[] 	= new String[] {
	    	"http://ip.911cha.com/",
	    	"utf-8", "IP地址：.*归属地：[ \t,</>a-zA-Z0-9]*([^ \t<]*)"};
	/**
	 * Sources are tried in this order, and the first one that yields a province match wins.
	 */
	private String ipSources[][] 	= new String[][] {
	    	qqSource, chinazSource, ip138Source, cz88Source, lockviewSource, cha911Source};
	
	private PhoneIPUtil() {
	}
	
	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static PhoneIPUtil getInstance() {
		if(instance == null)
		    instance = new PhoneIPUtil();
		return instance;
	}
	
	public void init(Activity activity, GetRegionCallBackInterface callback)
	{
		m_callback = callback;
		m_activity = activity;
		// The lookup does network I/O, so it runs on a new thread and the callback fires only
		// after GetLocationData has filled the fields.
		Thread thread = new Thread(){
            public void run(){
                try {
                    Looper.prepare();
                    GetLocationData();
                    m_callback.GetRegionCallBack(m_province, m_provinceId, m_city);
                    if(CityInfo.getInstance().isDebug){
                        Log.i("----", m_provinceId + ":" + m_city);
                    }
                    // loop() blocks, so the thread stays alive processing messages after the
                    // callback instead of ending.
                    Looper.loop();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();		
	}
	
	/**
	 * 设置调试类型
	 * */
	public static void setDebugType(int a_Type) {
		Constants.m_debugID = a_Type;
	}
    /**
     * @Title: GetLocationData
     * @Description: 获取获取当前位置对应省份的
     */
    public void GetLocationData() {
        Object temp[];
        for (String source[] : ipSources) {
            String result = GetProvinceToText(source[0], source[1], source[2]);
            if (result == null || "".equals(result)) {
                continue;
            }
            // temp holds the best score so far and the matching province row, and it starts at
            // score 0 with PROVINCE_OTHER.
            temp = new Object[] { 0, Constants.PROVINCE_OTHER };
            for (String item[] : Constants.PROVINCE_ALL) {
                int count = 0;
                // Counts characters that are equal at the same index, up to the shorter length.
                // For example, "ABxyz" against "ABC" compares 3 positions, and A and B match, so
                // the count is 2.
                int max_len = (result.length() > item[4].length()) ? item[4].length() : result.length();
                for (int i = 0; i < max_len; i++) {
                    if (result.charAt(i) == item[4].charAt(i)) {
                        count++;
                    }
                }
                // The strict greater-than keeps the earliest row in PROVINCE_ALL when two rows
                // tie.
                if (count > (Integer) temp[0]) {
                    temp = new Object[] { count, item };
                }
            }
            System.out.println("temp: " + Arrays.toString(temp));
            // At least 2 matching positions are needed. Below that, the source is ignored and the
            // next one is tried.
            if ((Integer) temp[0] >= 2) {
                m_province      = ((String[]) temp[1])[1];
                m_provinceId    = ((String[]) temp[1])[0];
                GetLocationCityData(result, m_provinceId);
                return;
            }
        }
        
		// The fallback applies only when no earlier call set a province. Otherwise the previous
		// values, including m_city, are kept.
		if("".equals(m_province) || "".equals(m_provinceId))
		{
			m_province 		= Constants.PROVINCE_OTHER[1];
			m_provinceId 	= Constants.PROVINCE_OTHER[0];
			m_city			= Constants.CITY_OTHER[0];
		}
    }
    /**
     * Scores caller-supplied text exactly as GetLocationData scores a fetched result. Null or
     * empty text goes straight to the fallback check.
     */
    public void ParseLocationData(String data) {
        if (data != null && !"".equals(data) ) {
            Object temp[] = new Object[] { 0, Constants.PROVINCE_OTHER };
            for (String item[] : Constants.PROVINCE_ALL) {
                int count = 0;
                int max_len = (data.length() > item[4].length()) ? item[4].length() : data.length();
                for (int i = 0; i < max_len; i++) {
                    if (data.charAt(i) == item[4].charAt(i)) {
                        count++;
                    }
                }
                if (count > (Integer) temp[0]) {
                    temp = new Object[] { count, item };
                }
            }
            System.out.println("temp: " + Arrays.toString(temp));
            if ((Integer) temp[0] >= 2) {
                m_province = ((String[]) temp[1])[1];
                m_provinceId = ((String[]) temp[1])[0];
                GetLocationCityData(data, m_provinceId);
                return;
            }
        }
        
        if("".equals(m_province) || "".equals(m_provinceId)) {
            m_province      = Constants.PROVINCE_OTHER[1];
            m_provinceId    = Constants.PROVINCE_OTHER[0];
            m_city          = Constants.CITY_OTHER[0];
        }
    }
	/**
	 * @Title: GetLocationCityData
	 * @Description: 根据返回文本和省份ID匹配城市
	 */
	public void GetLocationCityData(String responseText, String provinceId)
	{
		// Cleared first so that the emptiness check below detects a failed match.
		m_city = "";
		for(String item[] : Constants.CITY_ALL)
		{
		    // Takes the first CITY_ALL row, in table order, whose province id equals provinceId
		    // and whose item[0] appears anywhere in the text. The row's item[1] becomes the city.
		    if(item[2].compareTo(provinceId) == 0 && responseText.contains(item[0]))
			{
				m_city = item[1];
				break;
			}
		}
		// No city of this province in the text gives the "other" city.
		if(m_city.isEmpty())
		{
			m_city = Constants.CITY_OTHER[0];
		}
		System.out.println("city -->" + m_city);
		Log.i("city", m_city);
	}
	/**
	 * 获取省份的名字
	 * */
	public String getProvinceStr()
	{
		return m_province;
	}
	/**
	 * 获取省份的ID
	 * */
	public String getProvinceIdStr()
	{
		return m_provinceId;
	}
	/**
	 * Returns group 1 of the first regex match in the page. It returns "" for a non-200 response,
	 * no match, or any exception.
	 */
	public static String GetProvinceToText(String url, String charset, String regex) {
        System.out.println("url -> " + url);
        String ipLine = "";
        URL infoUrl     = null;
        InputStream inStream        = null;
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL(url);
            httpConnection = (HttpURLConnection) infoUrl.openConnection();
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, charset));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines, and "." in Java regex does not match a
                    // newline, so each ".*" in a pattern can only span a single line.
                    strber.append(line + "\n");
                }
                // Round-trips the pattern through the page's charset before compiling it.
                Pattern pattern = Pattern.compile(new String(regex.getBytes(charset), charset));
                Matcher matcher = pattern.matcher(strber.toString());
                if (matcher.find()) {
                    ipLine = matcher.group(1);
                }
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or matching yields "", which GetLocationData
            // treats as "try the next source".
            ipLine = "";
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                httpConnection.disconnect();
            } catch (Exception e) {
                ipLine = "";
                e.printStackTrace();
            }
        }
        return ipLine;
    }
}
