/*
 * Game app codes; InHouseAds matches these names against its table to skip the current app.
 */
package com.ZaldaNo.Utils;

public class Apps {
    public enum APP {
        brisca, chinchon, escoba, ginrummy, solitarios, fourinarow, crosswords, hangmanwords, wordsfind, wordsearch
    }
}
