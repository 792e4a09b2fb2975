/*
 * Record of the logged-in member parsed from JSON, plus a static slot for the current member.
 */
package com.cymetec.pointcenter.cls;

/**
 * 目前登入的會員, 欄位名稱與 api_MemberInfo 回傳的 JSON 相同.
 */
public class MemberInfo {
    /**
     * Null until setMemberInfo is called, and null again after clearAuthToken.
     */
    private static MemberInfo memberInfo;
    private int MemberNo;
    private String Nick;

    public static MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public static void setMemberInfo(MemberInfo memberInfo) {
        MemberInfo.memberInfo = memberInfo;
    }

    public int getMemberNo() {
        return MemberNo;
    }

    public String getNick() {
        return Nick;
    }
}
