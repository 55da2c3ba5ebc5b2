/*
 * Shows a web page inside a single AgentWebFragment, taking the URL from the intent that start
 * builds. onCreate reuses a fragment restored under its tag or adds a new one that carries the URL
 * in its arguments bundle. Activity results and key presses are passed on to the fragment. Back
 * presses the fragment does not consume go through a two-press check that finishes the activity
 * only when both presses fall within two seconds.
 */
package com.valvavan.companyPlan.WebFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.valvavan.companyPlan.MyBaseApplication;
import com.valvavan.companyPlan.R;
import com.valvavan.companyPlan.WebFragment.listener.KeyEventHandler;
import com.valvavan.raldavia.common.util.ThemeConfig;
import com.tencent.bugly.Bugly;

public class CommenWebActivity extends AppCompatActivity {

    /**
     * The intent key that start writes and onCreate reads; any other code that launches this
     * activity must put the URL under the same key.
     */
    public static final String EXTRA_TYPE_URL = "TYPE_URL";

    //跳转的方法
    public static void start(Activity activity,String url){
        Intent intent = new Intent(activity, CommenWebActivity.class);
        intent.putExtra(EXTRA_TYPE_URL,url);
        activity.startActivity(intent);

    }


    private FragmentManager fragmentManager;
    private FrameLayout containerLayout;
    private AgentWebFragment webFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        //添加 Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //沉浸式方式修改状态栏
        ThemeConfig.setStatusBarColor(this, MyBaseApplication.instance.getResources().getColor(R.color.test));

        containerLayout = findViewById(R.id.container_framelayout);
        //获取传递过来的 URL
        String url = getIntent().getStringExtra(EXTRA_TYPE_URL);

        fragmentManager = getSupportFragmentManager();

        // A recreated activity keeps the fragment that the FragmentManager restored under its tag.
        //添加 Fragment
        webFragment = (AgentWebFragment) fragmentManager.findFragmentByTag(AgentWebFragment.class.getName());
        if (webFragment == null) {
            addWebFragment(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // webFragment is non-null here because onCreate either finds the restored fragment or
        // creates one in addWebFragment.
        webFragment.onActivityResult(requestCode,resultCode,data);
    }

    //添加网页 Fragment
    private void addWebFragment(String url) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        webFragment = AgentWebFragment.newInstance(bundle);
        // Tagged with the class name so that onCreate can find this fragment after recreation
        // instead of adding a second copy.
        transaction.add(R.id.container_framelayout,webFragment, AgentWebFragment.class.getName());

        //放入 Url
        bundle.putString("url_key",url);

        // commit is asynchronous, so the fragment is attached after this method returns, not
        // inside it.
        transaction.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        // The fragment gets each key first. Back it does not consume counts as a back press and is
        // reported as handled; other keys, or no fragment, get the default handling.
        KeyEventHandler keyEventHandler = webFragment;
        if (keyEventHandler != null) {
            if (!keyEventHandler.onFragmentKeyDown(keyCode, event)) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return super.onKeyDown(keyCode, event);
                }
                //按了后退按钮
               handleBackPress();
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }


    /**
     * Holds the presses of the current exit attempt: set back to 1 when a press comes too late and
     * to 0 after finishing.
     */
    int backPressCount;    //记录退出的点击次数
    long lastBackPressTime;   //上一次退出的时间
    long currentBackPressTime; //本次退出的时间
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: a first press at t=0 shows the toast and sets the count to 1. A second press at
     * t=1500 gives 1500 ≤ 2000, so the activity finishes. A second press at t=2500 instead gives
     * 2500 > 2000, so the toast shows again, the window restarts from 2500 and the count stays at
     * 1.
     */
    public void handleBackPress() {
        backPressCount ++;
        if( backPressCount <2 ) {
            ToastUtils.showShort("再点一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else if(backPressCount >= 2) {
            currentBackPressTime = System.currentTimeMillis();
            if(currentBackPressTime - lastBackPressTime > 2000) {//大于2秒舍弃上一次点击事件
               ToastUtils.showShort("再点一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
                backPressCount = 1;
            } else { //小于两秒用户确实想退出
                finish(); //关闭当前Activity
                backPressCount = 0;
            }
        }
    }
}
