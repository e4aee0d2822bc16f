/*
 * Masks a phone number by replacing its fourth to seventh characters with xxxx.
 */
package com.garvorix.fangshui.util;

import android.text.TextUtils;

public class MobileUtil {
	
	
	public static String getHideFourNumberMobile(String mobile){
		if(!TextUtils.isEmpty(mobile)){
			// For 13812345678 the result is 138xxxx5678; characters after the eleventh are
			// dropped, and null, empty or shorter input comes back unchanged.
			if(mobile.length()>=11){
				StringBuffer sb = new StringBuffer();
				sb.append(mobile.substring(0, 3)).append("xxxx").append(mobile.substring(7,11));
				return sb.toString();
			}else{
				return mobile;
			}
		}else{
			return mobile;
		}
	}

}
