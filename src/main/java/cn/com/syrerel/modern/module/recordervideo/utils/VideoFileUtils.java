/*
 * Builds paths for recorded videos under a VideoRecorder folder in the public Movies directory,
 * creating that folder when missing. Both path methods name files by the current time in
 * milliseconds.
 */
package cn.com.syrerel.modern.module.recordervideo.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class VideoFileUtils {
    public  static String getSDPath() {

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            Environment.getExternalStorageDirectory();
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(          Environment.DIRECTORY_MOVIES)+ File.separator +"VideoRecorder");
        if (!file.exists()) {
            // mkdirs also creates missing parents; the path is returned whether or not creation
            // succeeds.
            file.mkdirs();
        }
        return file.toString();
    }
    //保存当前视频的路径
    public static final String saveFileCurrentVideoPath(){
        // At time 12345 this gives ".../VideoRecorder/12345.mp4"; two calls in the same
        // millisecond yield the same name.
        String filename = getSDPath()+File.separator+System.currentTimeMillis() + ".mp4";
        return filename;
    }
    //保存视频追加播放的路径
    public static final String saveFileAppendVideoPath(){
        String filename = getSDPath()+File.separator+System.currentTimeMillis() + ".mp4";
        return filename;
    }
    //使用视频
    public static void  useVideo(Context context){
        Toast.makeText(context, "使用视频", Toast.LENGTH_SHORT).show();
    }
}
