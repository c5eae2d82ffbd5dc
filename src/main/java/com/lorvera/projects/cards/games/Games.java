package com.lorvera.projects.cards.games;

public enum Games {
    BRISCA, CHINCHON, ESCOBA, GINRUMMY;

    public static Games FromAppCode(String appCode) {
        if ("cardschinchon".equals(appCode)) return CHINCHON;
        if ("cardsescoba".equals(appCode)) return ESCOBA;
        if ("cardsginrummy".equals(appCode)) return GINRUMMY;
        return BRISCA;
    }
}
