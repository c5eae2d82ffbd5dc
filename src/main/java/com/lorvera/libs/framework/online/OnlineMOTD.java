package com.lorvera.libs.framework.online;

// Mensaje del dia y jugadores conectados, de la respuesta del login
public class OnlineMOTD {
    public int countUsersOnline = 0;
    public String msgTitle = "";
    public String msgLabelButton = "";
    public String msgText = "";
}
