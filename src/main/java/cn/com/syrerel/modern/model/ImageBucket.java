/*
 * Serializable album folder record with a fixed serialVersionUID, a selected count starting at
 * zero and a list of images.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;
import java.util.List;

public class ImageBucket  implements Serializable {
	private static final long serialVersionUID = 1L;


	public  String bucketName;
    
    /** 相册ID */
    public  String bucketId = "";
    
    /** 文件夹下选中文件数量 */
    public  int count = 0;
    
    /** 文件夹下的图片列表 */
    public  List<ImageItem> imageList;
    
}
