/*
 * Eager singleton around Des3Util with one fixed key; encodeStr prints any failure and returns
 * null, while decodeStr passes exceptions on to its caller.
 */
package com.jalvonex.student.utils;

public class DesDecode {

	private static DesDecode decode = new DesDecode();
	
	private DesDecode(){
		
	}
	
	public static DesDecode getInstance(){
		return decode;
	}
	
	public String encodeStr(String data){
		
		String str = null;
		
		try {
			
			str = Des3Util.encodeDES(data, "DES_KEY_PLACEHOLDER");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	public String decodeStr(String data) throws Exception{
		
		String str = Des3Util.decodeDES(data, "DES_KEY_PLACEHOLDER");
		
		return str;
	}
}
