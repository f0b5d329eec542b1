/*
 * Shares one static timestamp across all callers; a call within 500 ms of the last accepted one
 * returns true without moving that timestamp.
 */
package com.zensarel.tool;

public class NoDoubleClickTool {
    private static long lastClickTime;

    /**
     * @Description：是否是快速双击，如果两次点击时间间隔小于500毫秒则属于双击
     * @Return true 如果是快速双击则不做操作，false正常操作
     */
    public static boolean isFastDoubleClick() {
        long thisClickTime = System.currentTimeMillis();
        if ((thisClickTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = thisClickTime;
        return false;
    }
}
