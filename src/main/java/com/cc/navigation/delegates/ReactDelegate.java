package com.cc.navigation.delegates;

import android.os.Bundle;

import java.util.Map;

/**
 * A page that JS draws. Its route (pagePath, pageType, uniqueId) tells JS which page it is.
 */
public abstract class ReactDelegate extends BaseDelegate {

    public abstract Bundle generateRoute();

    public abstract Map<String, Object> setNavigationParams();
}
