package com.rentalio.commons.iconify;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * This class is developed to create a drawable from view and then export
 * it to device storage.
 * 
 * It requires 3 parameters:
 * 1. View
 * 2. Directory Path
 * 3. File Name
 */

public class DrawableFromView 
{
	private View mView;
	private String mDirPath = "";
	private String mFilename = "";
	
	/**
	 * Constructor
	 * @param view
	 * @param dirPath
	 * @param filename
	 */
	public DrawableFromView(View view, String dirPath, String filename)
	{
		// JPEG has no alpha channel, so the view is painted white before capture.
		view.setBackgroundColor(Color.WHITE);
		mView = view;
		mDirPath = dirPath;
		mFilename = filename;
		// All the work runs inside the constructor, and the object holds no result afterwards.
		CreateDrawable();
	}
	
	/**
	 * CreateDrawable()
	 * 
	 * This method is to convert view to drawable object
	 */
	private void CreateDrawable()
	{
		if(mView != null)
		{
			System.out.println("view is not null.....");
			mView.setDrawingCacheEnabled(true);
			mView.buildDrawingCache();
			
			Bitmap bm = mView.getDrawingCache();
			
			// Write to drawable(jpg) and save on file storage
			if(bm != null)
			{
				try 
				{
					System.out.println("bm is not null.....");
					
					File file = new File(mDirPath, mFilename);
					if(file.exists())
					{
						// Any file already at this path is replaced.
						file.delete();
					}
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
				 	BufferedOutputStream bos = new BufferedOutputStream(ostream);           
		
				 	try
				 	{
				 		// Quality 50 on a scale of 0 to 100.
				 		bm.compress(Bitmap.CompressFormat.JPEG, 50 ,bos);
		
				 		bos.flush();
				 	}
				 	finally
				 	{
				 		bos.close();
				 	}
				} 
				catch (Exception e) 
				{
					System.out.println("Error=" + e);
					e.printStackTrace();
				}
			}
		}
	}

}
