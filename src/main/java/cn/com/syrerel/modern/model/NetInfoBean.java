/*
 * Groups byte and packet counters for Rx and Tx with a time value in five long fields, each with a
 * getter and setter and starting at 0.
 */
package cn.com.syrerel.modern.model;

public class NetInfoBean {
    /**
     * long holds counts past the int limit: 3000000000 bytes would wrap to a negative int but fits
     * here.
     */
    private long totalRxBytes;
    private long totalRxPackets;

    private long totalTxBytes;
    private long totalTxPackets;

    private long time;

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public void setTotalRxBytes(long totalRxBytes) {
        this.totalRxBytes = totalRxBytes;
    }

    public long getTotalRxPackets() {
        return totalRxPackets;
    }

    public void setTotalRxPackets(long totalRxPackets) {
        this.totalRxPackets = totalRxPackets;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public void setTotalTxBytes(long totalTxBytes) {
        this.totalTxBytes = totalTxBytes;
    }

    public long getTotalTxPackets() {
        return totalTxPackets;
    }

    public void setTotalTxPackets(long totalTxPackets) {
        this.totalTxPackets = totalTxPackets;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
