/*
 * Callbacks a screen offers the library: a short toast message and a stage refresh.
 */
package com.lorvera.libs.framework;

public interface ScreenInterface {
    void ShowToast(String msg);

    void RefreshStage();
}
