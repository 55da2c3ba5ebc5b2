package com.valvavan.companyPlan.WebFragment.listener;

import android.view.KeyEvent;

/**
 * A fragment that gets its host activity's key presses first; true means it used the key.
 */
public interface KeyEventHandler {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
