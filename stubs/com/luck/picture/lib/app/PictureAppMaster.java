// Stand-in for the picture selector library's holder of the app-context provider, called members only.
package com.luck.picture.lib.app;

public class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();
    private IApp app;

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public void setApp(IApp app) {
        this.app = app;
    }
}
