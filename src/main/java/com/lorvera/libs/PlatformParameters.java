package com.lorvera.libs;

import com.badlogic.gdx.Input;

import java.util.ArrayList;

/** Parametros y servicios de la plataforma. Esta clase es la plataforma sin servicios (escritorio): las opciones que no sirve responden 0. */
public class PlatformParameters {
    public boolean isTablet = false;
    public boolean FIRST_TIME_SHOW_COOKIES_CONSENT = false;

    public int ExecuteOption(int option, String param) {
        return 0;
    }

    public boolean GetIsNoAds() {
        return false;
    }

    public void SplashProgressEventStep() {
    }

    public void SplashProgressEventFinish() {
    }

    public void InAppQueryInventory(ArrayList<String> skus) {
    }

    public void InAppBuyItemWithNoAds(String sku) {
    }

    public String InAppInventoryPrice(String sku) {
        return "";
    }

    /** Restaurar compras (solo iOS): aquí no hay nada que restaurar */
    public void InAppRestorePurchasesWithNoAds() {
    }

    public boolean InAppIsInventoryAvailable() {
        return false;
    }

    public void getTextInput(Input.TextInputListener listener, String title, String text, String hint) {
        listener.canceled();
    }

    public void ShowToast(String msg) {
        Log.d("TOAST", msg);
    }

    public void SetNotificationsEnabled() {
    }
}
