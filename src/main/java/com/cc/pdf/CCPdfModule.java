package com.cc.pdf;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge module that JS reaches under the name "CCPdf", which is the name getName returns.
 */
public class CCPdfModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public CCPdfModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CCPdf";
    }

    @ReactMethod
    public void downloadPdf(String uri,Promise promise){
    }
}
