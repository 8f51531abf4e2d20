/*
 * Holds one fixed directory path used for video files.
 */
package cn.com.syrerel.modern.module.live.qavsdk;

public class VideoConst {

	/**
	 * 视频路径配置文件
	 */
	public static final String VIDEODIR = "/sdcard/video/";

}
