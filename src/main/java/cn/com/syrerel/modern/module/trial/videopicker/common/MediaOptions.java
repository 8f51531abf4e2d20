/*
 * Shares the picker's selection limit and the paths chosen so far across screens through one
 * lazily created instance, both reset by init.
 */
package cn.com.syrerel.modern.module.trial.videopicker.common;

import java.util.ArrayList;

public class MediaOptions {
    private static MediaOptions instance;
    //最多可选视频数量
    public int maxSelectCount;
    //已选中视频
    public ArrayList<String> mSelectVideos;

    private MediaOptions() {
    }

    public static MediaOptions getInstance() {
        if (instance == null) {
            synchronized (MediaOptions.class) {
                if (instance == null) {
                    instance = new MediaOptions();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a fresh empty selection list, dropping any earlier picks.
     */
    public void init(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        this.mSelectVideos = new ArrayList<>();
    }
}
