/*
 * An application-wide holder for a list of strings that any component can reach through the
 * application object.
 */
package kr.teltelin.android.play;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application: holds the shop's settings that MainActivity loads, in the order of its
 * factor array. Empty until they are loaded.
 */
public class ParamClass extends Application {
    private ArrayList<String> data = new ArrayList<String>();

    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Replaces the list reference, so a list that getData returned earlier does not see the new
     * values.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
