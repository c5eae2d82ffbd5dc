package com.lorvera.libs.utils;

// Aviso de que un ajuste ha cambiado (nombre del ajuste)
public interface SettingsChangedListener {
    void HasChanged(String setting);
}
