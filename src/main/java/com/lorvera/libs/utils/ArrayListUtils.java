package com.lorvera.libs.utils;

import com.ZaldaNo.Utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

// Listas y matrices guardadas como texto con un separador
public class ArrayListUtils {

    public static String ArrayList_Strings_ToString(ArrayList<String> list, char separator) {
        if (list == null) return "";
        return String.join(String.valueOf(separator), list);
    }

    /** La lista de un texto; vacía si el texto lo está */
    public static ArrayList<String> ArrayList_Strings_FromString(String s, char separator) {
        ArrayList<String> list = new ArrayList<>();
        String[] pieces = Array_Strings_FromString(s, separator);
        if (pieces != null) list.addAll(Arrays.asList(pieces));
        return list;
    }

    /** Los trozos no vacíos del texto, sin espacios alrededor; un texto vacío da una lista vacía */
    public static String[] Array_Strings_FromString(String s, char separator) {
        if (TextUtils.isEmpty(s) || s.trim().isEmpty()) return new String[0];
        ArrayList<String> list = new ArrayList<>();
        for (String piece : TextUtils.split(s, separator))
            if (!piece.trim().isEmpty()) list.add(piece.trim());
        return list.toArray(new String[0]);
    }

    /** Matriz de filas x columnas leída por filas; error si el texto no tiene ese tamaño */
    public static char[][] Matrix_chars_FromString(String s, int rows, int cols) {
        if (s == null || s.length() != rows * cols)
            throw new IllegalArgumentException("matrix size " + (s == null ? 0 : s.length()) + " is not " + rows + "x" + cols);
        char[][] m = new char[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                m[r][c] = s.charAt(r * cols + c);
        return m;
    }
}
