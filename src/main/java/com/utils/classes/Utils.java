/*
 * Collects device and game details once (model, app name, version name, OS release, SIM operator
 * label, preferences name) into static fields read by static getters. The fields keep their
 * defaults until sharedUtils first builds the instance. The class also declares the native close
 * hook and opens a web page for more games.
 */
package com.utils.classes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elbero.fruit.release.CutFruit;
import com.elbero.fruit.release.R;

public class Utils {
	private static Utils m_utils=null;
	private static CutFruit m_context=null;
	
	private static String m_deviceId="default";
	private static String m_gameName="CutFruit";
	private static String m_gameVer="0";
	/**
	 * The constructor sets this to "zm_" plus the channel, so channel "abc" gives "zm_abc".
	 */
	private static String m_spName="joyme";
	private static String m_deviceVersion="default";
	private static String m_pos="default";
	private static String m_comm="default";
	
	/**
	 * Instance construction overwrites the shared static fields, so every getter sees the latest
	 * constructed values.
	 */
	public Utils(CutFruit context, String mmChannel){
		m_context=context;
		m_spName="zm_"+mmChannel;
		
		m_deviceId=  Build.MODEL;
		
		m_gameName=(String)m_context.getResources().getText(R.string.app_name);
		
		this.computeGameVersion();
		
		m_deviceVersion=Build.VERSION.RELEASE;
		this.initPhoneUseMobileType();
	}
	
	/**
	 * Arguments on later calls are ignored once the instance exists.
	 */
	static public Utils sharedUtils(CutFruit context, String mmChannel){
		if (m_utils==null){
			m_utils= new Utils(context,mmChannel);
		}
		
		return m_utils;
	}
	
	public void computeGameVersion(){
		PackageManager packageManager= m_context.getPackageManager();
		
		PackageInfo packInfo;
		try {
			packInfo= packageManager.getPackageInfo(m_context.getPackageName(), 0);
			// If the package is not found, m_gameVer keeps its previous value, "0" by default.
			m_gameVer=packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	static public String getDeviceInf(){
		return m_deviceId;
	}
	
	static public String getGameName(){
		return m_gameName;
	}
	
	static public String getGameVersionCode(){
		return m_gameVer;
	}
	
	static public String getSpName(){
		return m_spName;
	}
	
	static public String getSystemVersion(){
		return m_deviceVersion;
	}
	
	static public String getPos(){
		return m_pos;
	}
	
	static public String getComm(){
		return m_comm;
	}
	
	/**
	 * CutFruit's exit callback calls this before finishing the activity.
	 */
	static public native void nativeCloseApp();
	
	static public void moreGame(){
		Intent intent= new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.play.cn"));
		m_context.startActivity(intent);
	}
	
	/**
	 * An empty or null operator code keeps the ChinaMobile default, and so does any code not
	 * listed. For example, "46001" gives "ChinaUnit" and "46003" gives "ChinaNet".
	 */
	public void initPhoneUseMobileType(){
		String iNumeric="";
		String mobileType="ChinaMobile";
		
		TelephonyManager iPhoneManager= (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
					
		if(iPhoneManager==null){
			// Falls back to the "phone2" service name when the standard telephony service returns
			// null.
			iPhoneManager= (TelephonyManager) m_context.getSystemService("phone2");
		}
		
		iNumeric=iPhoneManager.getSimOperator();
		
		if(iNumeric!=null && iNumeric.length()>0){
			if(iNumeric.equals("46000") || iNumeric.equals("46002")|| iNumeric.equals("46007")){
				mobileType="ChinaMobile";
			}else if(iNumeric.equals("46001")){
				mobileType="ChinaUnit";
			}else if(iNumeric.equals("46003")){
				mobileType="ChinaNet";
			}
		}
		
		m_comm= mobileType;
	}
}
