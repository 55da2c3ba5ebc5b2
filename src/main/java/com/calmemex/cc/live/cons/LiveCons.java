/*
 * Shared constants for the live classroom: course status codes, keys for intent extras and
 * fragment arguments, and the two user type values.
 */
package com.calmemex.cc.live.cons;

public class LiveCons {

    // 课程状态: 0-未开始 1-进行中 2-结束预览 3-观看回放
    public static final int LIVE_STATUS_START_PRE = 0;
    public static final int LIVE_STATUS_ONGOING = 1;
    public static final int LIVE_STATUS_REPLAY_PRE = 2;
    public static final int LIVE_STATUS_REPLAY = 3;

    public static final String EXTRA_KEY_BOOK_URL = "EXTRA_KEY_BOOK_URL";
    public static final String EXTRA_KEY_TARGET_ID = "EXTRA_KEY_TARGET_ID";
    public static final String EXTRA_KEY_LIVE_STATUS = "EXTRA_KEY_LIVE_STATUS";
    public static final String EXTRA_KEY_ROOM_ID = "EXTRA_KEY_ROOM_ID";
    public static final String EXTRA_KEY_USER_TYPE = "EXTRA_KEY_USER_TYPE";
    public static final String EXTRA_KEY_GAG_STATUS = "EXTRA_KEY_GAG_STATUS";
    public static final String EXTRA_KEY_STUDENT_TARGET_ID = "EXTRA_KEY_STUDENT_TARGET_ID";

    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without a user type are read as
     * teacher by the dialogs.
     */
    public static final int USER_TYPE_TEACHER = 0;      // 老师
    public static final int USER_TYPE_STUDENT = 1;      // 学生
}
