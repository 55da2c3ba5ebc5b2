package io.rong.imlib.model;

/**
 * Stand-in for RongCloud's message content: its kind's object name and the sender's user info
 * that goes along with a sent message.
 */
public abstract class MessageContent {
    final String objectName;
    private UserInfo userInfo;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
