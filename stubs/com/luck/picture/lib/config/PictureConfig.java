// Stand-in for the picture selector's PictureConfig (com.luck.picture.lib): selection modes.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int MULTIPLE = 2;
}
