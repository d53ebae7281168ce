/*
 * Saves the resolved province name and id to a private preferences file and loads them back into
 * PhoneUtil's static fields, using PhoneUtil's Activity, which init sets first.
 */
package com.mitanix.sdk.data.util;

import android.app.Activity;
import android.content.SharedPreferences;

// 保存2项：省份名称, 省份id
public class SaveManager {
	private static SaveManager instance = null;
	public static String m_saveName = "DataAnalysePref";
	/**
	 * These are the keys the name and id are stored under, not the values.
	 */
	public String data_province = "province";
	public String provinceId = "provinceId";
	

    private SaveManager() {

    }
    
    public static SaveManager getInstance() {
        if (instance == null) {
        	instance = new SaveManager();
        }
        return instance;
    }
    
    public void save()
    {
    	 SharedPreferences mySharedPreferences = PhoneUtil.getInstance().m_activity.getSharedPreferences(m_saveName , Activity.MODE_PRIVATE);
         SharedPreferences.Editor editor = mySharedPreferences.edit();
		 editor.putString(data_province, PhoneUtil.m_province);
		 editor.putString(provinceId, PhoneUtil.m_provinceId);
		 // commit writes synchronously on the calling thread, here the lookup thread.
		 editor.commit();
	
    }
    
    public void read()
    {
    	SharedPreferences preferrences = PhoneUtil.getInstance().m_activity.getSharedPreferences(m_saveName, Activity.MODE_PRIVATE);
    	PhoneUtil.m_province = preferrences.getString(data_province,  "");
    	// With nothing stored, the name reads as "" and the id as "-1", and init treats that as no
    	// usable region.
    	PhoneUtil.m_provinceId = preferrences.getString(provinceId,  Constants.PROVINCE_OTHER[0]);

    }
}
