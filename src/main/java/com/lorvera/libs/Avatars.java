package com.lorvera.libs;

// Nombres de las regiones del atlas de avatares que el jugador puede elegir
public class Avatars {
    public static final String[] AVATARS = {"0", "A01", "A02", "A03", "A04", "FE01", "FE02", "FE03", "FE04",
            "P001", "P002", "P003", "P004", "P005", "P006", "P007", "P008", "P009", "P010", "P011", "P012"};
}
