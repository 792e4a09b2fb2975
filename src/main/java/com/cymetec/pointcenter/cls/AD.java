package com.cymetec.pointcenter.cls;

/**
 * 任務頁上方的廣告, 欄位名稱與 api_ADList2 回傳的 JSON 相同.
 */
public class AD {
    private String ImgPath;
    private String PageLink;

    public String getImgPath() {
        return ImgPath;
    }

    public String getPageLink() {
        return PageLink;
    }
}
