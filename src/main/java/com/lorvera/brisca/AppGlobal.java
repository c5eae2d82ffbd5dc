/*
 * Application-wide global type that adds nothing to LorveraAppGlobal except an empty constructor.
 */
package com.lorvera.brisca;

import com.LibAndroid.Utils.Application.LorveraAppGlobal;

public class AppGlobal extends LorveraAppGlobal {

    public AppGlobal()
    {

    }
}
