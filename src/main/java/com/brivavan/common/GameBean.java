/*
 * Holds one promotion row: its display text, icon, link, reward points, claim state and the check
 * style that decides how a claim is confirmed.
 */
package com.brivavan.common;

import android.graphics.Bitmap;
import android.text.Spanned;

public class GameBean {

    public static final int NOT_GET = 0;
    public static final int GETTED = 1;

    public static final int NO_CHECK = 0;
    public static final int CHECK_PACKAGE = 1;
    public static final int CHECK_DAILY = 2;
    public static final int CHECK_TAPJOY = 3;

    public Bitmap icon;
    public Spanned descript;
    public Spanned name;
    public String url;
    /**
     * NOT_GET or GETTED for most styles; a daily row claimed today holds a day stamp here instead.
     */
    public int value;
    public int points;
    public int checkStyle;
    public int gameID;
}
