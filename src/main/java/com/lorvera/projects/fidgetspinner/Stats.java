package com.lorvera.projects.fidgetspinner;

// Estadisticas del jugador guardadas en las preferencias (giros de la rueda de premios)
public class Stats {
    private final AppGlobal appGlobal;
    public int wheelSpins = 0;

    public Stats(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void Load() {
        wheelSpins = appGlobal.GetPreferences().getInteger("stats_wheel_spins", 0);
    }
}
