/*
 * Carries queue-wait figures on top of NetBase through plain accessors. lineUpCount, waitTime and
 * averageLineUpTime start at -1 while lineUpTime and flushDeviceUserTime start at 1, so an object
 * whose setters were never called reports those values rather than null or zero.
 */
package com.raldaza.sdk.mode;

public class YwNetWaitInfo extends NetBase {
    /**
     * 等待总人数
     */
    private Long lineUpCount = -1L;

    /**
     * 需要等待时间
     */
    private Long waitTime = -1L;
    /**
     * 排队时间
     */
    private Long lineUpTime = 1L;

    /**
     * 心跳包等待时间
     */
    private Long flushDeviceUserTime = 1L;

    /**
     * 平均排队时间
     */
    private int averageLineUpTime = -1;

    @Override
    public String toString() {
        return "YwNetWaitInfo{" +
            "lineUpCount=" + lineUpCount +
            ", waitTime=" + waitTime +
            ", lineUpTime=" + lineUpTime +
            ", flushDeviceUserTime=" + flushDeviceUserTime +
            ", averageLineUpTime=" + averageLineUpTime +
            '}';
    }

    public Long getLineUpCount() {
        return lineUpCount;
    }

    /**
     * Accepts null because the field is a boxed Long; after setLineUpCount(null) the -1 default is
     * gone and the getter returns null.
     */
    public void setLineUpCount(Long lineUpCount) {
        this.lineUpCount = lineUpCount;
    }

    public Long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(Long waitTime) {
        this.waitTime = waitTime;
    }

    public Long getLineUpTime() {
        return lineUpTime;
    }

    public void setLineUpTime(Long lineUpTime) {
        this.lineUpTime = lineUpTime;
    }

    public Long getFlushDeviceUserTime() {
        return flushDeviceUserTime;
    }

    public void setFlushDeviceUserTime(Long flushDeviceUserTime) {
        this.flushDeviceUserTime = flushDeviceUserTime;
    }

    /**
     * Primitive int, so unlike the Long fields it can never be null and reads -1 until set.
     */
    public int getAverageLineUpTime() {
        return averageLineUpTime;
    }

    public void setAverageLineUpTime(int averageLineUpTime) {
        this.averageLineUpTime = averageLineUpTime;
    }
}
