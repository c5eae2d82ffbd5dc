package com.lorvera.libs.utils;

public interface SettingsChangedListener {
    void HasChanged(String what);
}
