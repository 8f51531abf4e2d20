/*
 * Uploads JPEG image data to an OSS bucket with the Alibaba OSS Android SDK's multipart protocol.
 * Each upload initiates a multipart upload to get an upload id, sends the content in 256 KiB parts
 * while collecting each part's ETag, and then completes the upload with that list. One lazily
 * created instance holds the OSS client, which the constructor and updateToken both build from
 * credential values read from Yun. The upload overloads take either an in-memory byte array or a
 * file path, and two of them also write the resulting URL into an ImageInfo. Every attempt,
 * whether it succeeds or fails, fills a YunUploadData.dataBean record and passes it to
 * YunLogHelper.addLog, and true is returned only when completion reports a status below 300.
 */
package cn.com.syrerel.modern.common.yun;

import android.content.Context;

import cn.com.syrerel.modern.module.circle.model.ImageInfo;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AlibabaUploadService {
    /**
     * Bucket used by every initiate, part and completion request in this class.
     */
    private static final String testBucket = "pcpicupload";
    /**
     * Endpoint passed to every OSSClient built here, by both the constructor and updateToken.
     */
    private static final String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";

    /**
     * Key prefix for every uploaded object. The full key is this prefix, then TimeUtils.getDate(),
     * cName, and a file name made of Yun.WId, an underscore, the current millisecond time and
     * ".jpg", joined with File.separator.
     */
    public final static String ALI_PATH = "images/upload/upc/tx/aliy/bbs6/";

    /**
     * Field initializers run before the constructor body, so these already hold Yun's values when
     * the first client is built; only updateToken reads them from Yun again.
     */
    private String accessKeyId = Yun.ACCESSKEYID;
    private String accessKeySecret = Yun.ACCESSKEYSECRET;
    /**
     * Replaced as a whole by updateToken, and each upload method reads this field again for every
     * request it makes.
     */
    private OSS oss;

    /**
     * Public and non-final, so code outside getInstance can read or overwrite it; getInstance only
     * creates an instance while this is null.
     */
    public static AlibabaUploadService instance;

    /**
     * Synchronized so that concurrent first calls create one instance. The Context is used only by
     * the call that creates it, and the arguments of later calls are ignored.
     */
    public static synchronized AlibabaUploadService getInstance(Context context) {
        if (instance == null) {
            instance = new AlibabaUploadService(context);
        }
        return instance;
    }

    private AlibabaUploadService(Context context) {

        // Uses STS credentials: the key id and secret fields together with Yun.TOKEN.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, Yun.TOKEN);

        // Sets 15 s connect and socket timeouts, at most 5 concurrent requests and 2 retries after
        // an error. updateToken repeats these settings by hand, so a change here must be copied
        // there.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        // Turns on SDK logging every time a client is built.
        OSSLog.enableLog();

        oss = new OSSClient(context, endpoint, credentialProvider, conf);

    }

    /**
     * Rebuilds the client from the current Yun.ACCESSKEYID, Yun.ACCESSKEYSECRET and Yun.TOKEN.
     * Until this is called, uploads keep using the values captured at construction or at the last
     * call. The Context given here replaces the one used at construction.
     */
    public void updateToken(Context context) {
        accessKeyId = Yun.ACCESSKEYID;
        accessKeySecret = Yun.ACCESSKEYSECRET;

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, Yun.TOKEN);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();

        oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }


    /**
     * Uploads an in-memory image under a freshly built key and returns true only if completion
     * answers with a status below 300. The key includes the millisecond time, so two calls in the
     * same millisecond with the same cName and Yun.WId produce the same key.
     */
    public boolean upload(byte[] bytes, String cName) {
        boolean result = false;
        YunUploadData.dataBean log = new YunUploadData.dataBean();
        try {

            // With File.separator "/" and cName "c", the key ends in "c/" followed by Yun.WId,
            // "_", the millisecond timestamp and ".jpg".
            String uploadFilePath = ALI_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
            log.setPlatform("aliy");
            // Size and send time are logged before the initiate request, so the send time covers
            // the whole exchange.
            log.setFileSize(bytes.length);
            log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(testBucket,
                    uploadFilePath);

            ObjectMetadata metadata = new ObjectMetadata();
            // Sets the cache lifetime to 300 seconds (5 * 60), once as a raw header and once
            // through setCacheControl.
            metadata.setHeader("CacheControl", "max-age=" + 5 * 60);
            metadata.setCacheControl("max-age=" + 5 * 60);
            init.setMetadata(metadata);

            // The returned upload id ties every following part and the completion request to this
            // one multipart upload.
            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(init);
            String initUploadId = initResult.getUploadId();

            // 1024 * 256 = 262144 bytes per part; only the last part may be smaller.
            long partSize = 1024 * 256;

            // Part numbers start at 1 and rise by one per part; the same number is stored with the
            // part's ETag.
            int partIndex = 1;

            InputStream inputStream = new ByteArrayInputStream(bytes);

            long fileLength = bytes.length;
            long hasReadSize = 0;
            List<PartETag> partETags = new ArrayList<PartETag>();

            // For example, 600000 bytes give parts of 262144, 262144 and 75712 bytes, numbered 1,
            // 2 and 3. An empty array skips the loop, and completion is requested with an empty
            // part list.
            while (hasReadSize < fileLength) {
                // The minimum never exceeds partSize, so the cast to int cannot truncate.
                int partSizeOfThisLoop = (int) Math.min(partSize, fileLength - hasReadSize);

                byte[] partData = IOUtils.readStreamAsBytesArray(inputStream, partSizeOfThisLoop);

                UploadPartRequest uploadPart = new UploadPartRequest(testBucket, uploadFilePath,
                        initUploadId, partIndex);
                uploadPart.setPartContent(partData);
                UploadPartResult uploadPartResult = oss.uploadPart(uploadPart);
                // Completion needs every part's number paired with the ETag that the server
                // returned for it, in upload order.
                partETags.add(new PartETag(partIndex, uploadPartResult.getETag()));
                // Advances by the size that was requested, not by the length of partData.
                hasReadSize += partSizeOfThisLoop;
                partIndex++;

            }

            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(testBucket,
                    uploadFilePath, initUploadId, partETags);
            CompleteMultipartUploadResult completeResult = oss.completeMultipartUpload(complete);
            // A null result or a status of 300 or above takes the failure branch. Both branches
            // log the response time, the status code and the URL that the object would have.
            if (completeResult != null && completeResult.getStatusCode() < 300) {
                result = true;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + uploadFilePath);
                YunLogHelper.addLog("", log);
            } else {
                result = false;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + uploadFilePath);
                YunLogHelper.addLog("", log);
            }

        } catch (Exception e) {
            // Any exception from initiation, part upload or completion lands here. The log gets
            // the exception message in its file URL field and no response code, and the method
            // returns false.
            result = false;

            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            log.setFileUrl(e.getMessage());
            YunLogHelper.addLog("", log);
        }

        return result;
    }

    /**
     * Works like the byte-array upload, but streams the parts from a file on disk and closes that
     * stream in the finally block.
     */
    public boolean upload(String uploadFilePath, String cName) {
        boolean result = false;
        YunUploadData.dataBean log = new YunUploadData.dataBean();
        log.setPlatform("aliy");
        InputStream inputStream = null;
        try {
            // The key is built the same way as in the byte-array overload, so the same rule about
            // collisions within one millisecond holds.
            String keyFileName = ALI_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(testBucket,
                    keyFileName);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setHeader("CacheControl", "max-age=" + 5 * 60);
            metadata.setCacheControl("max-age=" + 5 * 60);
            init.setMetadata(metadata);
            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(init);
            String initUploadId = initResult.getUploadId();

            long partSize = 1024 * 256;

            int partIndex = 1;
            File uploadFile = new File(uploadFilePath);
            // The file is opened only after the initiate request, so a missing or unreadable file
            // throws here and ends in the catch block after initiation has already been sent.
            inputStream = new FileInputStream(uploadFile);

            // The length is read once, before the loop, and the loop stops after that many bytes.
            // Bytes added to the file during the upload are not sent.
            long fileLength = uploadFile.length();
            long hasReadSize = 0;
            List<PartETag> partETags = new ArrayList<PartETag>();

            // Unlike the byte-array overload, size and send time are logged after initiation, so
            // the send time leaves out the initiate request.
            log.setFileSize(fileLength);
            log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            // Uses the same 262144-byte slicing as the byte-array overload. A 0-byte file sends no
            // parts.
            while (hasReadSize < fileLength) {
                int partSizeOfThisLoop = (int) Math.min(partSize, fileLength - hasReadSize);

                byte[] partData = IOUtils.readStreamAsBytesArray(inputStream, partSizeOfThisLoop);

                UploadPartRequest uploadPart = new UploadPartRequest(testBucket, keyFileName,
                        initUploadId, partIndex);
                uploadPart.setPartContent(partData);
                UploadPartResult uploadPartResult = oss.uploadPart(uploadPart);
                partETags.add(new PartETag(partIndex, uploadPartResult.getETag()));
                hasReadSize += partSizeOfThisLoop;
                partIndex++;

            }

            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(testBucket,
                    keyFileName, initUploadId, partETags);
            CompleteMultipartUploadResult completeResult = oss.completeMultipartUpload(complete);
            if (completeResult != null && completeResult.getStatusCode() < 300) {
                result = true;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + keyFileName);
                YunLogHelper.addLog("", log);
            } else {
                result = false;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + keyFileName);
                YunLogHelper.addLog("", log);
            }
        } catch (Exception e) {
            result = false;
            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            log.setFileUrl(e.getMessage());
            YunLogHelper.addLog("", log);
        } finally {
            // Runs on success and on failure. An error from close is swallowed so that it cannot
            // change the returned result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }


    /**
     * Works the same as the byte-array upload, but on success also stores the object's URL in
     * info. On failure info is left unchanged.
     */
    public boolean upload(byte[] bytes, String cName, ImageInfo info) {
        boolean result = false;
        YunUploadData.dataBean log = new YunUploadData.dataBean();
        try {

            String uploadFilePath = ALI_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
            log.setPlatform("aliy");
            log.setFileSize(bytes.length);
            log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(testBucket,
                    uploadFilePath);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setHeader("CacheControl", "max-age=" + 5 * 60);
            metadata.setCacheControl("max-age=" + 5 * 60);
            init.setMetadata(metadata);

            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(init);
            String initUploadId = initResult.getUploadId();

            long partSize = 1024 * 256;

            int partIndex = 1;

            InputStream inputStream = new ByteArrayInputStream(bytes);

            long fileLength = bytes.length;
            long hasReadSize = 0;
            List<PartETag> partETags = new ArrayList<PartETag>();

            while (hasReadSize < fileLength) {
                int partSizeOfThisLoop = (int) Math.min(partSize, fileLength - hasReadSize);

                byte[] partData = IOUtils.readStreamAsBytesArray(inputStream, partSizeOfThisLoop);

                UploadPartRequest uploadPart = new UploadPartRequest(testBucket, uploadFilePath,
                        initUploadId, partIndex);
                uploadPart.setPartContent(partData);
                UploadPartResult uploadPartResult = oss.uploadPart(uploadPart);
                partETags.add(new PartETag(partIndex, uploadPartResult.getETag()));
                hasReadSize += partSizeOfThisLoop;
                partIndex++;

            }

            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(testBucket,
                    uploadFilePath, initUploadId, partETags);
            CompleteMultipartUploadResult completeResult = oss.completeMultipartUpload(complete);
            if (completeResult != null && completeResult.getStatusCode() < 300) {
                result = true;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + uploadFilePath);
                YunLogHelper.addLog("", log);
                // The same host-plus-key string that was logged above becomes the URL stored in
                // info.
                String path = "http://img.example/" + uploadFilePath;
                // isTagSrc chooses the target: tagSrc when it is true, otherwise src. Only one of
                // the two fields is written.
                if (info.isTagSrc) {
                    info.tagSrc = path;
                } else {
                    info.src = path;
                }
            } else {
                result = false;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + uploadFilePath);
                YunLogHelper.addLog("", log);
            }

        } catch (Exception e) {
            result = false;

            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            log.setFileUrl(e.getMessage());
            YunLogHelper.addLog("", log);
        }

        return result;
    }

    /**
     * Works the same as the file-path upload, and on success also stores the object's URL in
     * info.tagSrc or info.src, chosen by info.isTagSrc. The stream is closed in the finally block.
     */
    public boolean upload(String uploadFilePath, String cName, ImageInfo info) {
        boolean result = false;
        YunUploadData.dataBean log = new YunUploadData.dataBean();
        log.setPlatform("aliy");
        InputStream inputStream = null;
        try {
            String keyFileName = ALI_PATH + TimeUtils.getDate() + File.separator + cName + File.separator + Yun.WId + "_" + System.currentTimeMillis() + ".jpg";
            InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(testBucket,
                    keyFileName);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setHeader("CacheControl", "max-age=" + 5 * 60);
            metadata.setCacheControl("max-age=" + 5 * 60);
            init.setMetadata(metadata);
            InitiateMultipartUploadResult initResult = oss.initMultipartUpload(init);
            String initUploadId = initResult.getUploadId();

            long partSize = 1024 * 256;

            int partIndex = 1;
            File uploadFile = new File(uploadFilePath);
            inputStream = new FileInputStream(uploadFile);

            long fileLength = uploadFile.length();
            long hasReadSize = 0;
            List<PartETag> partETags = new ArrayList<PartETag>();

            log.setFileSize(fileLength);
            log.setSendTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            // Reads the file in 262144-byte parts, in the same way as the other overloads.
            while (hasReadSize < fileLength) {
                int partSizeOfThisLoop = (int) Math.min(partSize, fileLength - hasReadSize);

                byte[] partData = IOUtils.readStreamAsBytesArray(inputStream, partSizeOfThisLoop);

                UploadPartRequest uploadPart = new UploadPartRequest(testBucket, keyFileName,
                        initUploadId, partIndex);
                uploadPart.setPartContent(partData);
                UploadPartResult uploadPartResult = oss.uploadPart(uploadPart);
                partETags.add(new PartETag(partIndex, uploadPartResult.getETag()));
                hasReadSize += partSizeOfThisLoop;
                partIndex++;

            }

            CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(testBucket,
                    keyFileName, initUploadId, partETags);
            CompleteMultipartUploadResult completeResult = oss.completeMultipartUpload(complete);
            if (completeResult != null && completeResult.getStatusCode() < 300) {
                result = true;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + keyFileName);
                YunLogHelper.addLog("", log);
                // The URL is the same public host prefix plus the object key that the log records.
                String path = "http://img.example/" + keyFileName;
                if (info.isTagSrc) {
                    info.tagSrc = path;
                } else {
                    info.src = path;
                }
            } else {
                // On failure info is left unchanged; only the log records the status code.
                result = false;
                log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
                log.setResponseCode(completeResult.getStatusCode());
                log.setFileUrl("http://img.example/" + keyFileName);
                YunLogHelper.addLog("", log);
            }
        } catch (Exception e) {
            result = false;
            log.setResponseTime(TimeUtils.getTimeFromStampWithMs(System.currentTimeMillis()));
            log.setFileUrl(e.getMessage());
            YunLogHelper.addLog("", log);
        } finally {
            // Closes the stream even after an exception. A failure while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }
}
