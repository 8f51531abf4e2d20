/*
 * Turns upload messages into typed callbacks: subclasses implement the abstract hooks, and
 * handleMessage picks one by msg.what, unpacking obj and arg1 as each message type carries them.
 * Because it is a Handler, the callbacks run on the thread of its Looper even when the messages
 * are sent from upload pool threads. onProgress and onFailure do nothing by default, so subclasses
 * override them only when needed.
 */
package cn.com.syrerel.modern.module.live.service;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class UploadListener extends Handler {
    /**
     * 图片列表正在发送
     * @param checkedPhotoList 选中的图片
     */
    public abstract void onStart(ArrayList<String> checkedPhotoList);

    /**
     * 图片内容正在发送
     * @param path  本地图片地址
     * @param percentage 0-100
     */
    public abstract void onSingleProgress(String path, int percentage);

    /**
     * 图片内容正在发送
     * @param path  本地图片地址
     */
    public abstract void onSingleStart(String path);

    /**
     * 单张图片上传成功
     * @param pathCollect 本地地址与网络地址
     */
    public abstract void onSingleSuccess(AsyncUploadTask.PathCollect pathCollect);

    /**
     * 总进度
     * @param percentage  0-100
     */
    public void onProgress(int percentage){}

    /**
     * 发送成功
     */
    public abstract void onSuccess();

    /**
     * 发送失败
     * @param type{@link UploadService#TYPE_SENDFAIL_NETWORK_EXCEPTION}=网络未连接
     * 或{@link UploadService#TYPE_SENDFAIL_NOT_LOGIN}=未登录
     *    或{@link UploadService#TYPE_SENDFAIL_PARAMETER_LACK}=参数丢失
     *    或{@link UploadService#TYPE_SENDFAIL_SERVER_EXCEPTION}=服务器异常
     */
    public abstract void onFail(int type);
    
    /**
     * 权限不足
     * @param type 消息的arg1
     *  @param cueErrorWhere 提示在哪发送失败
     */
    public abstract void onPermissionError(int type, String cueErrorWhere);

    /**
     * Receives server failures that carry a nonzero code in arg1; by default it does nothing.
     */
    public void onFailure(int type,int code){};

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION){
            onFail( UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
        } else if(msg.what == UploadService.TYPE_SENDFAIL_NOT_LOGIN){
            onFail( UploadService.TYPE_SENDFAIL_NOT_LOGIN);
        } else if(msg.what == UploadService.TYPE_SENDFAIL_PARAMETER_LACK){
            onFail( UploadService.TYPE_SENDFAIL_PARAMETER_LACK);
        } else if(msg.what == UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION){
            // An arg1 of 0, as sendEmptyMessage leaves it, means no code and goes to onFail; arg1
            // 500 would instead call onFailure(TYPE_SENDFAIL_SERVER_EXCEPTION, 500).
            if(msg.arg1==0){
                onFail( UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
            }else {
                onFailure( UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION, msg.arg1);
            }
        } else if(msg.what == UploadService.TYPE_SEND_START){
            // Unchecked cast: the start message must carry an ArrayList<String>, as
            // uploadPhotoToUpc sends, or a ClassCastException is thrown here.
            ArrayList<String> checkedPhotoList = (ArrayList<String>)msg.obj;
            onStart(checkedPhotoList);
        } else if(msg.what == UploadService.TYPE_SEND_SINGLE_START){
            // String.valueOf turns a null obj into the text "null" rather than failing.
            String path = String.valueOf(msg.obj);
            onSingleStart(path);
        } else if(msg.what == UploadService.TYPE_SEND_PROGRESS){
            int percentage = msg.arg1;
            onProgress(percentage);
        }else if(msg.what == UploadService.TYPE_SEND_SINGLE_PROGRESS){
            String path = String.valueOf(msg.obj);
            int percentage = msg.arg1;
            onSingleProgress(path, percentage);
        }else if(msg.what == UploadService.TYPE_SEND_SINGLE_SUCCESS){
            // Expects the PathCollect built by AsyncUploadTask.run on success.
            AsyncUploadTask.PathCollect path = (AsyncUploadTask.PathCollect)msg.obj;
            onSingleSuccess(path);
        } else if(msg.what == UploadService.TYPE_SEND_SUCCESS){
            onSuccess();
        } else if(msg. what == UploadService.TYPE_PERMISSION_ERROR) {
            // arg1 carries the permission type and obj the text naming where sending failed; a
            // message type that matches no branch is ignored.
            onPermissionError(msg.arg1, String.valueOf(msg.obj));
        }
    }
}
