package com.cymezo.show;

public class Config {

	public static final String RESPATH									="com.cymezo.show";
	public static final String RES_VERSION_FILE							="resVersion.txt";
	public static final String RES_VERSION_CODE							="00011015";
	/**
	 * Byte total of the extracted resources, used for progress scaling and as the minimum free
	 * storage.
	 */
	public static final long	 mTotalSize			= 8523776;
	/**
	 * Where UpdateManger downloads the new APK from; not final, so a run can point it elsewhere.
	 */
	public static String updateUrl = "http://www.showroom.example/car/vr/show.apk";

}
