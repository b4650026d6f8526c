/*
 * Reads a text asset line by line through the asset bundle manager and keeps the newline at the
 * end of each line.
 */
package com.taltavik.platform;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.BufferedReader;
import java.io.IOException;

public class StringFileReader extends FileReader{
	
	public BufferedReader reader;
	public boolean loaded = false;

	public StringFileReader(String path){
        // For an unavailable asset the constructor returns early and reader stays null.
        if(AssetsBundleManager.isUnavailable(path)){

            return;
        }
        reader = new BufferedReader(AssetsBundleManager.getFileHandle(path).reader());
	}
	public StringFileReader(String path, String encoding){
        if(AssetsBundleManager.isUnavailable(path)){

            return;
        }
        reader = new BufferedReader(AssetsBundleManager.getFileHandle(path).reader(encoding));
	}
	
	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public String readLine() throws IOException {
		String line = reader.readLine();
		// Adds back the newline that readLine strips, so "a\nb" reads as "a\n", then "b\n", then
		// null.
		return line!=null?line+"\n":line;
	}
}
