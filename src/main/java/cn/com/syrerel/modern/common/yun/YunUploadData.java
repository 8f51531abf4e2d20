/*
 * Holds one batch's header fields and its list of dataBean entries. There are no getters, so
 * whatever writes the JSON must read the private fields directly, and renaming a field may change
 * what is sent.
 */
package cn.com.syrerel.modern.common.yun;

import java.util.List;

/**
 * One batch of upload logs, sent as JSON by YunLogHelper.
 */
public class YunUploadData {
    /**
     * The entries of the batch, one per upload; null until setData is called.
     */
    private List<dataBean> data;
    private String app;
    private String version;
    private String platform;
    private String appsession;
    private String osVersion;

    public void setData(List<dataBean> data) {
        this.data = data;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppsession(String appsession) {
        this.appsession = appsession;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /** One upload: cloud platform, size, send and response times, response code and file URL. */
    public static class dataBean {
        private String platform;
        /**
         * A long, so sizes beyond 2 GB fit.
         */
        private long fileSize;
        private String sendTime;
        private String responseTime;
        /**
         * The numeric response code; 0 if never set, as for any unset int field.
         */
        private int responseCode;
        private String fileUrl;

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setResponseTime(String responseTime) {
            this.responseTime = responseTime;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }
}
