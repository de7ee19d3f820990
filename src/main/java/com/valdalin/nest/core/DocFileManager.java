/*
 * Moves PNG and JPG images from the app's private "nest" directory into
 * JCustomFunction.GetLocalDir(). MoveImgFileFromDataToSD resets the counters, lists the targets,
 * copies them and deletes the originals, in that order, and each step records how long it took.
 * GetResult formats the counts and times. The steps share _filepathContainer, so copying and
 * deleting act only on what the last CheckMovingFiles collected.
 */
package com.valdalin.nest.core;

import android.app.Activity;
import android.content.Context;

import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Vector;

public class DocFileManager {
	/**
	 * Caps how many files one run collects; any further matches wait for a later run.
	 */
	private final int MAX_MOVING_COUNT = 200;
	private Vector<String> _filepathContainer =  new Vector<String>();
	private long _totalMovedSize = 0;
	private long _totalMovedFileCount = 0;
	private long _movingFailedFileCount = 0;
	private long _checkProcessTime = 0;
	private long _copyProcessTime = 0;
	private long _deleteProcessTime = 0;
	private Activity _activity;
	
	public DocFileManager(Activity activity)
	{
		_activity = activity;
	}
	
	/**
	 * Clear must come before a run, or paths and counters from an earlier run would be copied,
	 * deleted and reported again.
	 */
	public void Clear()
	{
		_filepathContainer.clear();
		_totalMovedSize = 0;
		_totalMovedFileCount = 0;
		_movingFailedFileCount = 0;
		_checkProcessTime = 0;
		_copyProcessTime = 0;
		_deleteProcessTime = 0;
	}
	
	public void MoveImgFileFromDataToSD()
	{
		Clear();
		CheckMovingFiles();
		CopyFiles();
		DeleteOldFiles();
	}
	
	public void CheckMovingFiles()
	{
		long startingTime = System.currentTimeMillis();
		// getDir creates the directory if it is absent; list() returns null on an I/O error, which
		// leaves the container empty.
		File myDir = _activity.getDir("nest", Context.MODE_PRIVATE); //Creating an internal dir;
		String path = myDir.getAbsolutePath();
		String[] fileNames = myDir.list();
		int targetCount = 0;
		
		if(fileNames != null){
			for(int i=0;i<fileNames.length;i++){
				// Matching is by substring in all-lower or all-upper case only, so a.png.bak is
				// taken while a.Png is skipped.
				if(!(fileNames[i].contains(".png") || fileNames[i].contains(".jpg") || fileNames[i].contains(".PNG") || fileNames[i].contains(".JPG"))){
					NestDebug.Log("Not moving targer : " + fileNames[i]);
					continue;
				}
				
				_filepathContainer.add(String.format("%s/%s", path, fileNames[i]));
				NestDebug.Log("Moving targer : " + fileNames[i]);
				targetCount++;
				// The check comes after the add, so exactly MAX_MOVING_COUNT paths are kept once
				// that many matches exist.
				if(targetCount >= MAX_MOVING_COUNT){
					break;
				}
			}
		}
		_checkProcessTime = System.currentTimeMillis()-startingTime;
	}
	
	public void CopyFiles()
	{
		long startingTime = System.currentTimeMillis();
		String path = JCustomFunction.GetLocalDir();
		for(String filepath : _filepathContainer){
			CopyFileToSDCard(filepath, String.format("%s/%s", path, JCustomFunction.GetFilename(filepath)));
		}
		_copyProcessTime = System.currentTimeMillis()-startingTime;
	}

	public void DeleteOldFiles()
	{
		long startingTime = System.currentTimeMillis();
		String path = JCustomFunction.GetLocalDir();
		for(String filepath : _filepathContainer){
			File f = new File(filepath);
			// Only a file whose copy is in the local directory is deleted; a failed copy leaves none.
			if(f.exists() && f.isFile() && new File(String.format("%s/%s", path, JCustomFunction.GetFilename(filepath))).exists()){
				if(f.delete()){
					NestDebug.Log("Deleting success : " + filepath);
				}else{
					NestDebug.Log("Deleting failed : " + filepath);
				}
			}
		}
		_deleteProcessTime = System.currentTimeMillis()-startingTime;
	}

	private boolean CopyFileToSDCard(String srcFilePath, String dstFilePath)
	{
		try{
			File srcFile	= new File(srcFilePath);
			File dstFile	= new File(dstFilePath);
			
			// An existing destination counts as success but adds to neither counter; GetResult
			// reports such files as existent.
			if (dstFile.exists()) {
				NestDebug.Log("File exists : " + dstFilePath);
				return true;
			} else {
				InputStream input = new FileInputStream(srcFile);
				OutputStream output = new FileOutputStream(dstFile);
				// The buffer is sized from available(), and _totalMovedSize grows by that same
				// count.
				int count = input.available();
				
				byte[] buffer = new byte[count];
				input.read(buffer);
				output.write(buffer);
				output.flush();
				input.close();
				output.close();
				_totalMovedSize += count;
				_totalMovedFileCount++;
	
				NestDebug.Log("Copy : " + srcFilePath + "->" + dstFilePath);
			}
		}
		catch (IOException e) {
			// A partial copy is removed, so no later run takes it for the copy.
			new File(dstFilePath).delete();
			_movingFailedFileCount++;
			e.printStackTrace();
			System.out.println(e); // 에러 내용을 콘솔에 출력한다.
			return false;
		}
		return true;
	}

	public String GetResult()
	{
		// Existent = total − moved − failed; for example, 10 targets with 6 copied and 1 failed
		// gives 3. Total time is the sum of the three step times.
		int totalTargetCount = _filepathContainer.size();
		return String.format(Locale.ROOT, "Total target file count : %d\n" +
				"Moved file count : %d\n" +
				"Moving failed file count : %d\n" +
				"Existent file count : %d\n" +
				
				"Moved size : %d\n" +
				"File checking Time : %dmsec\n" +
				"Copying Time : %dmsec\n" +
				"Deleting Time : %dmsec\n" +
				"Total Time : %dmsec\n", 
				totalTargetCount, 
				_totalMovedFileCount, 
				_movingFailedFileCount, 
				(totalTargetCount-_totalMovedFileCount-_movingFailedFileCount), 
				
				_totalMovedSize, _checkProcessTime, _copyProcessTime, 
				_deleteProcessTime, (_checkProcessTime+_copyProcessTime+_deleteProcessTime));
	}
}
