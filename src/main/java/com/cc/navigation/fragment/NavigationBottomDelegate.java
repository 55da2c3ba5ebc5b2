/*
 * Configures the bottom bar entirely from the "tabConfigs" bundle in its arguments. The base
 * class's hooks read the tab pages, the start index and three colors from it, falling back to
 * fixed defaults when keys are missing or unparsable. Native pages are created by reflection from
 * a class name, and JS pages get a ReactItemContainer. A tab tap does not switch tabs here: it
 * only sends an "XGNavigationTabClick" event to React Native with the tapped tab's route and this
 * bar's route.
 */
package com.cc.navigation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cc.navigation.NativeNavigationEmitter;
import com.cc.navigation.NavigationApplication;
import com.cc.navigation.delegates.bottom.BaseBottomDelegate;
import com.cc.navigation.delegates.bottom.BottomItemDelegate;
import com.cc.navigation.delegates.bottom.BottomTabBean;
import com.cc.navigation.delegates.bottom.ItemBuilder;
import com.cc.navigation.util.BitmapUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class NavigationBottomDelegate extends BaseBottomDelegate {

    /**
     * A null argument becomes an empty bundle, so later getArguments() calls return non-null. With
     * no "tabConfigs" inside, the bar gets zero tabs, start index 0 and the default colors.
     */
    public static NavigationBottomDelegate newInstance(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        final NavigationBottomDelegate delegate = new NavigationBottomDelegate();
        delegate.setArguments(args);
        return delegate;
    }

    // 初始化Item
    @Override
    public LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder) {
        LinkedHashMap<BottomTabBean, BottomItemDelegate> items = new LinkedHashMap<>();

        final Bundle tabConfig = getArguments().getBundle("tabConfigs");
        if (tabConfig == null) return items;

        // getInt yields 0 when the key is absent, which gives no tabs.
        final int tabCount = tabConfig.getInt("tabCount");

        final Bundle pages = tabConfig.getBundle("pages");
        if (pages == null) return items;

        // Pages are keyed by decimal position: with tabCount 3 the keys "0", "1" and "2" are read,
        // and any "3" is ignored. A missing entry, an empty pageType or an unknown type skips that
        // position.
        for (int i = 0; i < tabCount; i++) {
            Bundle bundle = pages.getBundle(String.valueOf(i));
            if (bundle == null) continue;
            final Bundle selectTabBarIcon = bundle.getBundle("selectTabBarIcon");
            final Bundle unSelectTabBarIcon = bundle.getBundle("unSelectTabBarIcon");

            final String pageType = bundle.getString("pageType");
            final String tabBarTitle = bundle.getString("tabBarTitle");
            final String pagePath = bundle.getString("pagePath");
            // A missing icon bundle passes an empty uri on to the image loader.
            final String selectIconUri = selectTabBarIcon == null ? "" : selectTabBarIcon.getString("uri");
            final String unSelectIconUri = unSelectTabBarIcon == null ? "" : unSelectTabBarIcon.getString("uri");

            if (TextUtils.isEmpty(pageType)) continue;
            switch (pageType) {
                case "NativePage":
                    BottomItemDelegate item = null;
                    try {
                        // pagePath must name a BottomItemDelegate subclass with a public
                        // no-argument constructor. A null or unknown name, a failed instantiation
                        // or a wrong type throws; the exception is printed and the tab is skipped.
                        item = (BottomItemDelegate) Class.forName(pagePath).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (item == null) break;
                    // The page bundle becomes the tab fragment's arguments, which onClick reads
                    // back for the event.
                    item.setArguments(bundle);
                    items.put(new BottomTabBean(BitmapUtil.loadImage(selectIconUri), BitmapUtil.loadImage(unSelectIconUri), tabBarTitle == null ? "" : tabBarTitle), item);
                    break;
                case "JSPage":
                    ReactItemContainer itemContainer = new ReactItemContainer();
                    itemContainer.setArguments(bundle);
                    items.put(new BottomTabBean(BitmapUtil.loadImage(selectIconUri), BitmapUtil.loadImage(unSelectIconUri), tabBarTitle == null ? "" : tabBarTitle), itemContainer);
                    break;
                default:
                    break;
            }
        }

        return builder.addItems(items).build();
    }

    @Override
    public int setIndexDelegate() {
        final Bundle tabConfig = getArguments().getBundle("tabConfigs");
        if (tabConfig == null) return 0;

        return tabConfig.getInt("selectedIndex");
    }

    @Override
    public int setClickedColor() {
        // This default is returned when there is no config, no "tintColor", or a value
        // Color.parseColor rejects. parseColor of a null string throws and is swallowed the same
        // way.
        int defaultColor = Color.parseColor("#00A046");
        final Bundle tabConfig = getTabConfig();
        if (tabConfig == null) return defaultColor;
        String selectedColor = tabConfig.getString("tintColor");
        try {
            defaultColor = Color.parseColor(selectedColor);
        } catch (Exception ignored) {

        }
        return defaultColor;
    }

    @Override
    public int setUnClickColor() {
        int defaultColor = Color.GRAY;
        final Bundle tabConfig = getTabConfig();
        if (tabConfig == null) return defaultColor;
        String selectedColor = tabConfig.getString("unselectedItemTintColor");
        try {
            defaultColor = Color.parseColor(selectedColor);
        } catch (Exception ignored) {

        }
        return defaultColor;
    }

    @Override
    public int setBarTintColor() {
        // The base applies this value as is, so a parsed "#00000000" gives a transparent bar.
        int defaultColor = Color.WHITE;
        final Bundle tabConfig = getTabConfig();
        if (tabConfig == null) return defaultColor;
        String barColor = tabConfig.getString("barTintColor");
        try {
            defaultColor = Color.parseColor(barColor);
        } catch (Exception ignored) {

        }
        return defaultColor;
    }


    @Override
    public boolean onBackPressedSupport() {
        // Pops within this bar's own child stack while it has more than one entry. Otherwise the
        // press goes to the inherited handling.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getSupportDelegate().popChild();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onClick(View v) {
        // Replaces the base click handling entirely, so no highlight change and no fragment switch
        // happen on a tap.
        int tag = (int) v.getTag();
        final Bundle arguments = getArguments();

        //Event start
        final Bundle tabConfig = arguments.getBundle("tabConfigs");
        // Without a "tabConfigs" bundle holding "pages", no event is sent.
        if (tabConfig == null) return;
        final Bundle pages = tabConfig.getBundle("pages");
        if (pages == null) return;
        // The tapped tab's page bundle is its delegate's arguments, as skipped pages move the
        // later tabs down on the bar.
        final Bundle tabRouteBundle = ITEM_DELEGATES.get(tag).getArguments();
        if (tabRouteBundle == null) return;
        final String tabPageType = tabRouteBundle.getString("pageType");

        final String tabPagePath = tabRouteBundle.getString("pagePath");

        final String tabUniqueId = tabRouteBundle.getString("uniqueId");
        WritableMap tabRoute = Arguments.createMap();
        // index is the bar position taken from the view tag.
        tabRoute.putInt("index", tag);
        tabRoute.putString("pagePath", tabPagePath);
        tabRoute.putString("pageType", tabPageType);
        tabRoute.putString("uniqueId", tabUniqueId);

        // The bar's own route comes from its own arguments, and absent keys put null strings into
        // the map.
        final String tabBarPageType = arguments.getString("pageType");
        final String tabBarPagePath = arguments.getString("pagePath");
        final String tabBarUniqueId = arguments.getString("uniqueId");
        WritableMap tabBarRoute = Arguments.createMap();
        tabBarRoute.putString("pagePath", tabBarPagePath);
        tabBarRoute.putString("pageType", tabBarPageType);
        tabBarRoute.putString("uniqueId", tabBarUniqueId);

        WritableMap args = Arguments.createMap();
        args.putMap("tabRoute", tabRoute);
        args.putMap("tabBarRoute", tabBarRoute);

        NativeNavigationEmitter.sendEvent(((NavigationApplication) getProxyActivity().getApplication()).getReactContext(), "XGNavigationTabClick", args);
        //Event end
    }

    private String generatorNavigationId() {
        StringBuilder sb = new StringBuilder();
        sb.append("#NavigationId").append(UUID.randomUUID()).append(System.nanoTime());
        return sb.toString();
    }

    public Map<String, Object> setNavigationParams() {
        return toMap();
    }

    private Bundle getTabConfig() {
        return getArguments().getBundle("tabConfigs");
    }
}
