/*
 * Cache that the clipboard processors consult before making network calls. Each checkCache
 * overload returns false and each getter returns null, so callers always go on to the token check
 * and the request.
 */
package com.daltanor.android.nabuopensdk;

import com.daltanor.android.nabuopensdk.models.ClipboardData;

public class ClipboardCache {
	
	
	/**
	 * Returning false makes CreateUpdateClipboardProcessor always send its request.
	 */
	protected boolean checkCache (String message , String privateData , String publicData){
		return false;
	}
	
	protected void saveClipboardDataCache (String message , String privateData , String publicData){
		
		
	}
	
	protected ClipboardData[] getClipboardData (String message , String privateData , String publicData){
		return null;
	}
	
	protected ClipboardData[] getMyClipboardData (){
		return null;
	}
	
	/**
	 * Returning false means readMyClipboard never uses getMyClipboardData.
	 */
	protected boolean checkCache (){
		return false;
	}
	
	protected boolean checkCache (String []userIDs){
		return false;
	}
	
	protected ClipboardData[] getClipboardData (String []userIDs){
		return null;
	}

}
