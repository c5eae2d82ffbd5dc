package com.lorvera.libs.utils;

// Aviso de un ajuste cambiado ("language", "*REBUILDSTAGE*", "SHOW_HELP", ...)
public interface SettingsChangedListener {
    void HasChanged(String optionName);
}
