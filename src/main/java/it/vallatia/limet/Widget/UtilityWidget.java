/*
 * Reads the widget colour preference and applies it as text colour to a view. It also reports
 * whether that colour is the exact dark value that selects the darker icon set.
 */
package it.vallatia.limet.Widget;

import android.graphics.Color;
import android.widget.RemoteViews;

import it.vallatia.limet.MyApplication;

public class UtilityWidget {


    public static void setColorViewByPreferences(RemoteViews rm, int id_textview) {
        rm.setTextColor(id_textview, Color.parseColor(MyApplication.myPreferences.getColorWidget()));
    }

    public static boolean isDark(){
        String color_widget = MyApplication.myPreferences.getColorWidget();

        // The match is exact and case-sensitive, so "#000" or "#FF000000" count as not dark.
        if (color_widget.equals("#000000"))
            return true;




        return false;
    }
}
