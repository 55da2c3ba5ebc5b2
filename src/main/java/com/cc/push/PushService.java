/*
 * A JCommonService subclass that adds nothing; JPush supplies all its behaviour.
 */
package com.cc.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
    public PushService() {
    }
}
