/*
 * Holds records in memory and hands them out in batches that never overflow the current disk data
 * file. getBuffData joins at most the room left in that file into newline-separated text and
 * remembers the batch size in onceSize. deleBuffData must follow a successful send, so that it
 * drops exactly that batch and advances the file counters it shares with DiskFileConfigManage.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.util.Vector;

public class BuffDataManage 
{
	Vector<String> m_buffData = new Vector<String>();
	
	private static BuffDataManage instance = null;
	public static BuffDataManage getInstance(){
		if(instance == null){
			instance = new BuffDataManage();
		}
		return instance;
	}

	// 取出要上传的新数据
	int onceSize = 0;
	public String getBuffData(){
		String str = "";
		
		// Example: with 100 records per file and 70 already in the end file, at most 30 records
		// are taken; if only 12 are buffered, all 12 are taken.
		int maxNumber = DiskFileConfigManage.MAX_DATA_NUMBER - DiskFileConfigManage.getInstance().m_endFileDataNumber;
		if(m_buffData.size() <= maxNumber){
			maxNumber = m_buffData.size();
		}
		
		onceSize = maxNumber;
		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		for(int i=0;i<onceSize;i++){
			str += m_buffData.get(i);
			str += "\n";
		}
		
		return str; 
	}
	
	// 有数据可以上传
	public boolean isHaveData(){
		return m_buffData.size() > 0;
	}
	
	
	// 上传成功数据，要删除
	public void deleBuffData(){
		
		// Counting down from onceSize-1 removes the first onceSize entries, the same ones
		// getBuffData returned, as long as nothing was removed in between.
		for(int i= onceSize -1 ;i>=0;i--){
			m_buffData.remove(i);
		}
		
		
		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		
		DiskFileConfigManage.getInstance().m_endFileDataNumber += onceSize;
		
		// When a batch exactly fills the file, the end index moves on and the count resets, so the
		// next batch starts a new file.
		if(DiskFileConfigManage.getInstance().m_endFileDataNumber == DiskFileConfigManage.MAX_DATA_NUMBER){
			DiskFileConfigManage.getInstance().m_endFileIndex++;
			DiskFileConfigManage.getInstance().m_endFileDataNumber = 0;
		}
	}
	
	
	// 计算分文件存储后，会有多少个文件
	// 返回值包括当前文件，最后所在的所有的文件个数
	public int getBuffWriteFileNumber(){
		int endFileDataNumber = DiskFileConfigManage.getInstance().m_endFileDataNumber;
		if(DiskFileConfigManage.getInstance().isEndFileFull()){
			endFileDataNumber = 0;
		}
		
		// Example: 30 records in the current file plus 150 buffered gives 1.8, which is rounded up
		// to 2; when the end file is flagged full, counting starts from 0.
		float number = (endFileDataNumber + m_buffData.size())/(float)DiskFileConfigManage.MAX_DATA_NUMBER;
		if(number > (int)number){
			number = number + 1;
		}
		
		return (int)number;
	}
	
	public void insertData(String data){
		m_buffData.add(data);
	}
	
	
	
}
