package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

/**
 * Stand-in for React Native's ViewManager: makes the native view for a JS component of its name
 * and sets the view's props through its @ReactProp setters. The JS side (a test) renders with
 * createView and updateProperties.
 */
public abstract class ViewManager<T extends View> implements NativeModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * Calls the setter of each prop given, with the value as its second parameter's type.
     */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            String name = prop.name();
            Class<?> type = method.getParameterTypes()[1];
            Object value = type == boolean.class ? props.getBoolean(name)
                    : type == int.class ? props.getInt(name)
                    : type == double.class ? props.getDouble(name)
                    : type == String.class ? props.getString(name)
                    : type == ReadableMap.class ? props.getMap(name)
                    : props.getArray(name);
            try {
                method.invoke(this, view, value);
            } catch (Exception e) {
                throw new RuntimeException("Error setting prop " + name + " of " + getName(), e);
            }
        }
    }
}
