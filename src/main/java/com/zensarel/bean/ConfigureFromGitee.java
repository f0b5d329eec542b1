/*
 * Holds the remote app configuration that ApiTool parses from JSON with Gson and passes to its
 * callback, and that DialogTool reads for the update prompt and the image dialogs. Gson matches
 * JSON keys to these snake_case field names, so renaming a field quietly leaves it at its default.
 */
package com.zensarel.bean;

/*
    应用在gitee中的配置参数实体对象
*/
@SuppressWarnings({"unused"})
public class ConfigureFromGitee {
    // 应用最新版本号
    private int version_number;

    // 是否强制升级
    private boolean force_update;

    // 更新内容
    private String update_content;

    // 应用下载地址
    private String apk_download_url;

    // 应用下载蓝奏云密码
    private String apk_lanzou_mima;

    // 分享应用
    private String share_app;

    // 应用公告
    private String notice;

    // 我的微信二维码
    private String my_wx_url;

    // 我的微信群组
    private String wx_group_url;

    // 使用说明
    private String using_url;


    // Zero when the key is missing from the JSON, like every absent int here; absent strings stay
    // null.
    public int getVersion_number() {
        return version_number;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getApk_download_url() {
        return apk_download_url;
    }

    public String getApk_lanzou_mima() {
        return apk_lanzou_mima;
    }

    public String getShare_app() {
        return share_app;
    }

    public String getNotice() {
        return notice;
    }

    public String getMy_wx_url() {
        return my_wx_url;
    }

    public String getWx_group_url() {
        return wx_group_url;
    }

    public String getUsing_url() {
        return using_url;
    }
}
