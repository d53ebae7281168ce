/*
 * Resolves the device's province from its public IP and reports it through a callback. init loads
 * the last stored result and answers at once if it names a real province. It then starts a thread
 * that fetches the lookup pages in turn, maps the first usable region text onto the province
 * table, saves the result and calls the callback again. The name and id live in static fields that
 * SaveManager reads and writes. SaveManager reaches the Activity through this singleton, so init
 * must set m_activity before any read or save.
 */
package com.mitanix.sdk.data.util;

import android.app.Activity;
import android.os.Looper;

import com.mitanix.sdk.dataAnalyse.Constant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneUtil {
	private static PhoneUtil instance = null;
	public static JSONObject m_json = null;
	/**
	 * Empty until SaveManager.read fills these two fields from preferences.
	 */
	public static  String m_province = "";
	public static String m_provinceId = "";
	public static GetRegionCallBackInterface m_callback;
	public Activity m_activity;
    private PhoneUtil() {

    }
    
    public static PhoneUtil getInstance() {
        if (instance == null) {
            instance = new PhoneUtil();
        }
        return instance;
    }
    
   /**
    * The callback can run twice: once on the calling thread with the stored region, then on a
    * background thread after the lookup, which may report the same or a different province.
    */
   public void  init(Activity activity, GetRegionCallBackInterface callback)
   {
	   m_callback = callback;
	   m_activity = activity;
	   SaveManager.getInstance().read();
	   // A stored region other than the fallback "Other" one is answered at once.
	   if(!m_province.equals("") && !Constants.PROVINCE_OTHER[0].equals(m_provinceId))
	   {
		   Constant.data_province[1] = m_province;
		   m_callback.GetRegionCallBack(m_province, m_provinceId);
	   }
	   
	   
	   new Thread()
		{
			@Override
			public void run() {
				try
				{

					 // The looper quits once what the callback posted is done, so this thread ends.
					 Looper.prepare();
					 GetLocationData();
					 SaveManager.getInstance().save();
					m_callback.GetRegionCallBack(m_province, m_provinceId);
					 Looper.myLooper().quitSafely();
					 Looper.loop();
					
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		
	   
   }
   
   public static void setDebugType(int type)
   {
	   Constants.m_debugID = type;
   }
   
   /**
    * Each entry is a page address, that page's charset, and a pattern whose first group captures
    * the region text.
    */
   private String [] ip0 = new String[]{"http://ip.qq.com/cgi-bin/index","gb2312","该IP所在地为：[<>a-zA-Z \t]*中国([^&a-zA-Z; \t]*)"};
   private String [] ip1 = new String[]{"http://ip.chinaz.com","utf-8","您来自：.*所在区域：[ \t,</>a-zA-Z0-9]*([^ \t<]*)"};
   private String [] ip2 = new String[]{"http://www.ip138.com/ips1388.asp","gb2312","您的IP地址是：[ \t]*\\[[0-9.]*\\][ \t]*来自：[ \t]*([^ \t,<]*)"};
   private String [] ip3 = new String[]{"http://www.cz88.net/ip/index.aspx","gbk","\"cz_addr\"[> \t]*([^ \t,<]*)"};
   private String [] ip4 = new String[]{"http://ip.lockview.cn/","utf-8","您的IP地址是：[0-9. \t&;a-zA-Z]*([^< \t,]*)"};
   private String [] ip5 = new String[]{"http://ip.911cha.com/","utf-8","IP地址：.*归属地：[ \t,</>a-zA-Z0-9]*([^ \t<]*)"};
   private String [][] ips = new String[][]{ip0,ip1,ip2,ip3,ip4,ip5};
	   
   public void GetLocationData()
   {
	   // Pages are tried in array order, and the loop stops at the first one whose text scores at
	   // least 2 against some province. A page that fails or returns "" moves on to the next.
	   for(int i = 0; i < ips.length; i++)
	   {
		   String data = GetProvinceToText(ips[i][0],ips[i][1],ips[i][2]);
		   if(null != data && !"".equals(data))
		   {
		        // Slot 0 holds the best score so far and slot 1 the row it came from, starting at
		        // zero with the "Other" row.
		        Object[] temp = new Object[]{0,Constants.PROVINCE_OTHER}; 
				for(String [] array: Constants.PROVINCE_ALL)
				{
					// The score counts positions where the page text and the full Chinese name
					// hold the same character, over their shorter length. For "广东省广州市", "广东省"
					// scores 3 and "广西" scores 1, so Guangdong wins with 3.
					int max_len = (data.length() > array[4].length())?array[4].length():data.length();
					int len = 0;
					for(int j=0; j < max_len; j++)
					{
						if(data.charAt(j) == array[4].charAt(j))
						{
							len += 1;
						}
					}
					// The strict comparison keeps the earlier row on a tie.
					if(len > (Integer)temp[0])
					{
						temp[0] = len;
						temp[1] = array;
					}
				}
				System.out.println("temp: "+Arrays.toString(temp));
				// A best score under 2 rejects this page's text, and the next page is tried.
				if((Integer)temp[0] >= 2)
				{
					m_province = ((String [])temp[1])[1];
					m_provinceId = ((String [])temp[1])[0];
					break;
				}
		   }
	   }
	   

	   // If no page matched, the values loaded by read() survive, so the fallback replaces only an
	   // empty name or id.
	   if("".equals(m_province) || "".equals(m_provinceId))
		{
			m_province = Constants.PROVINCE_OTHER[1];
			m_provinceId = Constants.PROVINCE_OTHER[0];
		}
   }
   
   public String getProvinceStr()
   {
	   return  m_province;
   }
   
   public String getProvinceIdStr()
   {
	   return  m_provinceId;
   }
   
   
	/**
	 * 获取网络文本
	 * @param httpURL 请求的地址和端口，如：http://192.168.1.89:8080/demo/index.jsp
	 * @param encoding 编码模式
	 * @param regex 正则表达式
	 * @return 匹配到的地区文本，失败时为空串
	 */
	public static String GetProvinceToText(String httpURL,String encoding,String regex)
	{
		 // Returns "" for a non-200 response, for no match, or for any exception, including one
		 // raised while closing. Otherwise it returns group 1 of the first match.
		 System.out.println("url -> "+httpURL);
		String data = "";
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		
		try
		{
			//创建远程url连接对象
            URL url = new URL(httpURL);
        	//通过远程url连接对象打开一个连接，强制转换成httpURLConnection类
        	conn = (HttpURLConnection) url.openConnection();
        	int code = conn.getResponseCode();
        	if (code == HttpURLConnection.HTTP_OK)
            {
            	is = conn.getInputStream();//用输入流接收
                // Decodes with the page's own charset so the Chinese pattern can match its text.
                br = new BufferedReader(new InputStreamReader(is,encoding));
                
                StringBuilder strber = new StringBuilder();
                String line = null;
                
                while ((line = br.readLine()) != null) {
                	// Lines are rejoined with "\n", which neither "." nor the patterns' character
                	// classes match, so a pattern's prefix and captured text must sit on one line.
                	strber.append(line+"\n");
                }
                
                //正则表达式获取所在地区
                Pattern pattern = Pattern.compile(new String(regex.getBytes(encoding),encoding));
                Matcher matcher = pattern.matcher(strber.toString());
                if (matcher.find()) {
                	data = matcher.group(1);
                } 
            }
		}
		catch (Exception ex) 
		{
			data = "";
			ex.printStackTrace();
        }
		finally
		{
			//关闭资源	
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch (Exception ex) 
			{
				// A close failure discards a result that had already matched.
				data = "";
           	 ex.printStackTrace();
            }
		}
		return data;
	}
}
