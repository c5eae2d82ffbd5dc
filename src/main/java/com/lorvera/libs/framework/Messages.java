/*
 * Library strings as two-element arrays, English at index 0 and Spanish at index 1, and GET picks
 * the element for the configured language.
 */
package com.lorvera.libs.framework;

// Textos de la libreria con sus propias traducciones (en, es)
public class Messages {
    public static final String[] Yes = {"Yes", "Sí"};
    public static final String[] No = {"No", "No"};
    public static final String[] Notice = {"Notice", "Aviso"};
    public static final String[] Close = {"Close", "Cerrar"};
    public static final String[] Cancel = {"Cancel", "Cancelar"};

    /**
     * Only the exact code "es" selects Spanish; any other code, including null, gets English.
     */
    public static String GET(AppGlobalInterface appGlobal, String[] id) {
        return "es".equals(appGlobal.GetGameConfigLangCode()) ? id[1] : id[0];
    }
}
