/*
 * Tests of the disk side of the analytics SDK, driven through the manage singleton. buffDataWrite
 * moves buffered lines into dataAnalyseN.txt files of at most 100 lines and records its progress
 * in config.txt. sendDataServer posts the files in order and deletes each one the backend accepts.
 * Before each test, storage is bound to a fresh activity, the buffer is emptied and the config
 * counters and full flag are zeroed, because every one of these is a shared singleton.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.GameBackend;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.tfire.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buffered events into numbered files, files to the data server, and the config between starts. */
@RunWith(RobolectricTestRunner.class)
public class DiskFileConfigManageTest {
	/**
	 * One shared instance for all tests, which is why freshFiles resets its fields by hand.
	 */
	private final DiskFileConfigManage config = DiskFileConfigManage.getInstance();

	@Before
	public void freshFiles() throws Exception {
		DiskData.init(Robolectric.buildActivity(Activity.class).setup().get());
		BuffDataManage.getInstance().m_buffData.clear();
		config.m_endFileDataNumber = 0;
		config.m_startFileIndex = 0;
		config.m_endFileIndex = 0;
		config.setEndFileFull(false);
		GameBackend.start();
		GameBackend.dataLines.clear();
		DataAnalyseManage.getInstance().setHttpAddress(Contants.xlcw_data_url);
	}

	@After
	public void backendAnswersOk() throws Exception {
		// A test that sets refusals would pass it on to the next test, so it is reset here.
		GameBackend.refusals = 0;
		GameBackend.start();
	}

	private void buffer(int count, String name) {
		for (int i = 0; i < count; i++) {
			BuffDataManage.getInstance().insertData(name + i);
		}
	}

	private int lines(String fileName) {
		String data = DiskData.readBuffDataToDisk(fileName);
		// Counts lines split on "\n"; an empty or absent file counts as 0.
		return data.isEmpty() ? 0 : data.split("\n").length;
	}

	@Test
	public void eventsRollIntoFilesOfAHundredLines() {
		// 150 lines fill file 0 with 100 and put 50 in file 1, so config then records 50 lines in
		// end file 1, starting from file 0.
		buffer(150, "a");
		DataAnalyseManage.getInstance().buffDataWrite();
		assertEquals(100, lines("dataAnalyse0.txt"));
		assertEquals(50, lines("dataAnalyse1.txt"));
		assertEquals("m_endFileDataNumber=50\nm_startFileIndex=0\nm_endFileIndex=1", DiskData.readBuffDataToDisk("config.txt"));
		assertFalse(BuffDataManage.getInstance().isHaveData());

		// 60 more lines bring file 1 from 50 up to 100 and spill 10 into file 2, whose last line
		// is b59, so order is kept across files; files 0 to 2 make three.
		buffer(60, "b");
		DataAnalyseManage.getInstance().buffDataWrite();
		assertEquals(100, lines("dataAnalyse1.txt"));
		assertEquals(10, lines("dataAnalyse2.txt"));
		assertEquals("b59", DiskData.readBuffDataToDisk("dataAnalyse2.txt").split("\n")[9]);
		assertEquals(3, config.getFileNumber());
	}

	@Test
	public void acknowledgedFilesAreDeletedAndFailedOnesKept() throws Exception {
		buffer(120, "e");
		DataAnalyseManage.getInstance().buffDataWrite();

		// With the backend down nothing is acknowledged, so file 0 stays.
		GameBackend.stop();
		DataAnalyseManage.getInstance().sendDataServer();
		assertTrue(DiskData.fileIsExists("dataAnalyse0.txt"));

		// a refused file ends the pass: it and the next one wait, and nothing goes twice
		GameBackend.start();
		GameBackend.refusals = 1;
		DataAnalyseManage.getInstance().sendDataServer();
		assertTrue(DiskData.fileIsExists("dataAnalyse0.txt"));
		assertTrue(DiskData.fileIsExists("dataAnalyse1.txt"));
		assertTrue(GameBackend.dataLines.isEmpty());

		// The next pass sends both files in order, e0 through e119, and deletes them. Start and
		// end index are left at 1 with 0 lines, so nothing more is due.
		DataAnalyseManage.getInstance().sendDataServer();
		assertEquals(120, GameBackend.dataLines.size());
		assertEquals("e0", GameBackend.dataLines.get(0));
		assertEquals("e119", GameBackend.dataLines.get(119));
		assertFalse(DiskData.fileIsExists("dataAnalyse0.txt"));
		assertFalse(DiskData.fileIsExists("dataAnalyse1.txt"));
		assertFalse(config.isCanNeedServer());
		assertEquals("m_endFileDataNumber=0\nm_startFileIndex=1\nm_endFileIndex=1", DiskData.readBuffDataToDisk("config.txt"));
	}

	@Test
	public void configIsReadBackAndAnIncompleteOneWipesTheData() {
		// With no config file, readConfig marks a first start.
		config.readConfig();
		assertTrue(DiskFileConfigManage.m_isFirst);

		config.m_endFileDataNumber = 7;
		config.m_startFileIndex = 2;
		config.m_endFileIndex = 3;
		config.writeConfig();
		config.writeConfig();
		config.m_endFileDataNumber = 0;
		config.m_startFileIndex = 0;
		config.m_endFileIndex = 0;
		// After two writes and a read, all three values come back and no configCopy.txt is left
		// behind.
		config.readConfig();
		assertFalse(DiskFileConfigManage.m_isFirst);
		assertEquals(7, config.m_endFileDataNumber);
		assertEquals(2, config.m_startFileIndex);
		assertEquals(3, config.m_endFileIndex);
		assertFalse(DiskData.fileIsExists("configCopy.txt"));

		DiskData.writeBuffDataToDisk("dataAnalyse0.txt", "x\n", false);
		DiskData.writeBuffDataToDisk("dataAnalyse1.txt", "y\n", false);
		// A config that lacks its m_endFileIndex line makes readConfig delete the config and every
		// data file.
		DiskData.writeBuffDataToDisk("config.txt", "m_endFileDataNumber=1\nm_startFileIndex=0", false);
		config.readConfig();
		assertFalse(DiskData.fileIsExists("config.txt"));
		assertFalse(DiskData.fileIsExists("dataAnalyse0.txt"));
		assertFalse(DiskData.fileIsExists("dataAnalyse1.txt"));
	}
}
