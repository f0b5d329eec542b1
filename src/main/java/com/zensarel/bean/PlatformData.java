/*
 * Plain holder for a platform list, each entry a name and a picture address, exposed through
 * getters only.
 */
package com.zensarel.bean;

import java.util.List;

/*
    活跃平台数据实体对象
*/
@SuppressWarnings({"unused"})
public class PlatformData {
    // 平台列表
    private List<PlatformInformation> platforms;

    // Returns the field itself, or null if it was never assigned.
    public List<PlatformInformation> getPlatforms() {
        return platforms;
    }

    public static class PlatformInformation {
        // 平台名称
        private String name;

        // 平台图片地址
        private String picUrl;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
