/*
 * Tracks which numbered data files hold pending records, using a start index for the oldest file,
 * an end index for the file being filled and a count of records in that end file. Each file name
 * is the prefix, then the index, then ".txt". readConfig restores the three values from a
 * key=value text file at startup, and writeConfig saves them, so callers should write after
 * changing the counters. Files are sent and removed from the start index forward through
 * getSeedFileName and deleteSeedFile, and checkFileIsFull drops the oldest files when too many
 * pile up.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.Tools;

import java.util.Map;

public class DiskFileConfigManage 
{
	
	public boolean isSending = false;
	
	/**
	 * Records per data file; this also caps each batch that BuffDataManage hands out.
	 */
	public static final int MAX_DATA_NUMBER = 100; // 最大100
	public static final String DATAFILE_PREFIX = "dataAnalyse";
	
	public static final String CONFIG_FILENAME = "config";
	public static final String CONFIG_COPY_FILENAME = "configCopy";
	public int m_endFileDataNumber = 0;
	
	public static boolean m_isFirst = false;
	
	
	public int m_startFileIndex = 0; // 开始index
	int m_endFileIndex = 0; // 最后文件index
	
	/**
	 * Kept at 0 or 1 by setEndFileFull.
	 */
	int m_endFileFull = 0; // 当前文件是否存满，下次写入文件时，需要变化文件名，并置0
	
	
	private static DiskFileConfigManage instance = null;
	public static DiskFileConfigManage getInstance(){
		if(instance == null){
			instance = new DiskFileConfigManage();
		}
		return instance;
	}
	
	void initFileConfig(){
	}
	
	public void setEndFileFull(boolean isFull){
		if(isFull){
			m_endFileFull = 1;
		}else{
			m_endFileFull = 0;
		}
	}
	
	public boolean isEndFileFull(){
		return m_endFileFull == 1;
	}
	
	// 获得需要写入的文件
	public String getWriteFileName(){
		String filename = "";
		
		// Moves to a fresh index when the end file already holds the maximum or was flagged full.
		// The flag is then cleared, so the next call reuses the new index.
		if(m_endFileDataNumber >= MAX_DATA_NUMBER || isEndFileFull()){
			m_endFileIndex++;
			filename = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}else{
			filename = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}
		
		if(isEndFileFull()){
			setEndFileFull(false);
		}
		
		return filename;
	}
	

	
	// 在有数据时才要找种子文件名，
	// startIndex == endIndex  文件名
	public String getSeedFileName(){
		String filename = "";
		
		// If the start index exceeds the end index, an empty name is returned.
		if(m_startFileIndex < m_endFileIndex){
			filename = DATAFILE_PREFIX + m_startFileIndex + ".txt";
		}else if(m_startFileIndex == m_endFileIndex){
			filename = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}
		
		return filename;
	}
	public String getFileName(int index){
		return DATAFILE_PREFIX + index + ".txt";
	}
	
	// 上传成功，可以删除文件了
	public void deleteSeedFile(){
		DiskData.deleteDiskFile(getSeedFileName());
		
		// When only one file is left, it is reused: its record count goes back to zero and the
		// start index stays put.
		if(m_startFileIndex == m_endFileIndex){
			m_endFileDataNumber = 0;
		}else{
			m_startFileIndex++;
		}
		
	}
	
	public boolean isCanNeedServer(){
		boolean isCanNeed = true;
		
		// There is nothing to send only when start and end coincide and that file holds no
		// records.
		if(m_endFileDataNumber == 0 && (m_startFileIndex == m_endFileIndex)){
			isCanNeed = false;
		}else{
			isCanNeed = true;
		}
		
		DataAnalyseManage.showLogV("isCanNeed = " + isCanNeed);
		
		return isCanNeed;
	}
	
	public void writeConfig(){
		
		String fileName = CONFIG_FILENAME + ".txt";
		String fileNameCopy = CONFIG_COPY_FILENAME + ".txt";
		
		String buffData = "";
		
		buffData += "m_endFileDataNumber=";
		buffData += m_endFileDataNumber;
		buffData += "\n";
		
		buffData += "m_startFileIndex=";
		buffData += m_startFileIndex;
		buffData += "\n";
		
		buffData += "m_endFileIndex=";
		buffData += m_endFileIndex;
		
		
		DataAnalyseManage.showLogV("m_endFileDataNumber end= " + DiskFileConfigManage.getInstance().m_endFileDataNumber);
		
		// When a config already exists, the new values go to the copy first. The old file is
		// replaced only after the copy was written and the old one deleted, so a failed write
		// leaves the previous config in place.
		boolean isExists = DiskData.fileIsExists(fileName);
		if(isExists){
			boolean isok = DiskData.writeBuffDataToDisk(fileNameCopy, buffData, false);
			if(isok){
				boolean isOk2 = DiskData.deleteDiskFile(fileName);
				if(isOk2){
					DiskData.renameDikFile(fileNameCopy, fileName);
				}
			}
		}else{
			DiskData.writeBuffDataToDisk(fileName, buffData, false);
		}
		
		
	}
	
	// 启动时读取参数，都已初始化过了
	public void readConfig(){
		
		String fileName = CONFIG_FILENAME + ".txt";
		
		String buffData = "";
		
		boolean isHaveError = false;
		
		try {
			
			boolean isExists = DiskData.fileIsExists(fileName);
			// 可能没有存在的配置文件
			if(isExists){
				buffData = DiskData.readBuffDataToDisk(fileName);
				Map<String,String> configMap = Tools.getMapByString(buffData, "\n", "=");
				
				String strCell = "";
				strCell = configMap.get("m_endFileDataNumber");
				// A missing key sets isHaveError, which leads to deleting the config and the data
				// files.
				if(strCell != "" && strCell != null){
					m_endFileDataNumber = Integer.parseInt(strCell);
				}else isHaveError = true;
				
				strCell = configMap.get("m_startFileIndex");
				if(strCell != "" && strCell != null){
					m_startFileIndex = Integer.parseInt(strCell);
				}else isHaveError = true;
				
				strCell = configMap.get("m_endFileIndex");
				if(strCell != "" && strCell != null){
					m_endFileIndex = Integer.parseInt(strCell);
				}else isHaveError = true;
				
				// This value is only logged and never applied.
				strCell = configMap.get("m_maxFileDataNumber");
				DataAnalyseManage.showLogV("m_maxFileDataNumber = " + strCell);
				
				m_isFirst = false;
				if(isHaveError){
					this.deleteAllData();
				}
				
			}else{
				// With no config file this counts as the first run, and the counters keep their
				// defaults.
				m_isFirst = true;
			}
		} catch (Exception e) {
			deleteAllData();
			e.printStackTrace();
		}
	}
	
	public void deleteAllData(){
		try{
			String fileName = CONFIG_FILENAME + ".txt";
			DiskData.deleteDiskFile(fileName);
			
			// Scans from the start index, where the oldest file left is, and stops at the first
			// missing file.
			for(int i=m_startFileIndex;i<m_startFileIndex+1000;i++){
				String filename = DATAFILE_PREFIX + i + ".txt";
				System.out.println("fileName = " + filename);
				if(DiskData.fileIsExists(filename)){
					System.out.println("fileName have = " + filename);
					DiskData.deleteDiskFile(filename);
					
				}else{
					System.out.println("fileName no = " + filename);
					break;
				}
			}
			

		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 计算有多少个文件
	public int getFileNumber(){
		
		// Example: start 3 and end 5 with 20 records in file 5 gives 2 + 1 = 3 files; an empty end
		// file is not counted.
		int number = m_endFileIndex - m_startFileIndex;
		
		if(m_endFileDataNumber != 0){
			number = number + 1;
		}
		
		return number;
	}
	
	public void checkFileIsFull(){
		
		int fileNumber = getFileNumber();
		
		// Deletes FULL_DELETE_FILE_NUMBER files upward from the start index and saves the new
		// start index at once.
		if(fileNumber > Constant.FULL_FILE_NUMBER){
			// 删除最早的100个文件
			for(int i=0;i<Constant.FULL_DELETE_FILE_NUMBER;i++){
				String filename = DATAFILE_PREFIX + m_startFileIndex + ".txt";
				DiskData.deleteDiskFile(filename);
				m_startFileIndex++;
			}
			writeConfig();
		}
	}
	
}
