/*
 * Abstract description of one launchable tool. Subclasses report whether the device supports the
 * tool, plus its title and icon resource ids. They also supply either an in-app activity class
 * name or, when isExt() is true, a ready Intent for another app.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.Intent;

public abstract class BaseTool {
    public Context mContext;

    public BaseTool(Context context) {
        this.mContext = context;
    }

    abstract public boolean isSupport();
    abstract public int getToolName();
    abstract public int getToolIcon();

    /**
     * class name should be null if isExt() returns true!
     */
    abstract public String getClassName();

    /**
     * Defaults to an in-app tool, so getIntent() is ignored unless a subclass overrides both
     * methods.
     */
    public boolean isExt(){
        return false;
    }

    public Intent getIntent(){
        return null;
    }

    /**
     * Asks the package manager of the stored context, so mContext must be set before this is
     * called.
     */
    public boolean hasSystemFeature(String feature){
        return mContext.getPackageManager().hasSystemFeature(feature);
    }
}
