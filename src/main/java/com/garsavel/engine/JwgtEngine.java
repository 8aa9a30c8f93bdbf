/*
 * Reads named entries out of a packaged content file through a native library. open passes the
 * file path and a fixed password to nativeOpen and keeps the returned handle, and every read
 * method passes that handle plus an entry name to nativeRead. The bytes come back as a byte array,
 * a platform-charset string, a UTF-8 string or a parsed JSON object. open must succeed before any
 * read, and close releases the native handle.
 */
package com.garsavel.engine;

import android.util.Log;

import com.garsavel.yuwenxiezuo.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JwgtEngine {
    static {
        System.loadLibrary("JwgtEngineJNI");
    }
    
    /**
     * Native handle from nativeOpen; zero means no file is open.
     */
    private long mHandle = 0;
    
    private static final String ACCESS_PASSWORD = "<ACCESS_PASSWORD>";

    
    /**
     * Shared instance created lazily by getInstance; constructing with new instead gives an
     * independent handle.
     */
    public static JwgtEngine jwgtEngine;

	public static JwgtEngine getInstance() {
		if (jwgtEngine == null)
			jwgtEngine = new JwgtEngine();
		return jwgtEngine;
	}

    public boolean open(String file) {
        mHandle = nativeOpen(file, ACCESS_PASSWORD);
        
        // A zero handle from the native side is reported as failure.
        return mHandle != 0;
    }
    
    public void close() {
        nativeClose(mHandle);
    }
    
    public String readMenuXml() {
        return readXml("xml/menu.xml");
    }
    
    public String readXml(String file) {
        String xmlStr = null;
        // Only entry names under the xml/ prefix are read; any other name, or null, yields null
        // without calling native code.
        if (file != null && file.startsWith("xml/")) {
            byte[] data = nativeRead(mHandle, file);
            if (data != null) {
                // Decodes with the platform default charset, unlike readJsonString, which decodes
                // as UTF-8.
                xmlStr = new String(data);
            }
        }
        return xmlStr;
    }
    
	public JSONObject readMenuJson() {
		return readJson("json/menu.json");
	}

	public JSONObject readJson(String str) {
		if (str == null)
			return null;

		JSONObject response = null;

		byte[] data = nativeRead(mHandle, str);

		if (data == null)
			return null;
		String rawResponse = new String(data);
		try {
			response = new JSONObject(rawResponse);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}

	public String readJsonString(String str){
		Log.e("zzj","readJsonString =="+str);
		if (str == null)
			return null;
		
		byte[] data = nativeRead(mHandle, str);
		if (data == null)
			return null;
		String result = null;
		try {
			result = new String(data,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
   		String converted = unicodeToUTF_8(result);
   		Logger.getLogger().d("jumpZWJJ:" + converted);
		return result;
	}

	/**
	 * unicode 转utf-8
	 */
	public static String unicodeToUTF_8(String str) {
		if (str == null) {
			return null;
		}
		System.out.println("src: " + str);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// An escape is taken only when all six characters fit, so a backslash-u near the end
			// of the string is copied literally. Example: a backslash, u and 0041 parse hex 41 to
			// 65 and append 'A', then i moves past all six characters.
			if ((i + 6 <= str.length()) && (c == '\\') && (str.charAt(i + 1) == 'u')) {
				i++;
				i++;
				String hex = str.substring(i, i + 4);
				try {
					char c1 = (char) Integer.parseInt(hex, 16);
					sb.append(c1);
				}catch (NumberFormatException e) {
					// On bad hex digits the six characters are still skipped, and nothing is
					// appended for them.
					e.fillInStackTrace();
				}
				i = i + 3;
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	} 
    
    public byte[] readCover() {
        return nativeRead(mHandle, "cover.jpg");
    }
	
	public byte[] readData(String str) {
		return nativeRead(mHandle, str);
	}
    
    private native long nativeOpen(String file, String password);

    private native void nativeClose(long handle);

    private native byte[] nativeRead(long handle, String fileInJwg);
}
