/*
 * Callback interface with one method that receives a string tag.
 */
package com.lansalix.android.utils;

public interface WebViewJavaScriptFunction {
    public void onJsFunctionCalled(String tag);
}
