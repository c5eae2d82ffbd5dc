package com.lorvera.libs.framework;

import com.badlogic.gdx.Preferences;

import java.util.UUID;

// Identificador de la instalacion (se crea la primera vez y se guarda)
public class UserEnvironment {
    public static String GetUniPseIdent(Preferences prefs) {
        String id = prefs.getString("unipseident", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.putString("unipseident", id);
            prefs.flush();
        }
        return id;
    }
}
