/*
 * Static access points, each returning one shared instance of the platform's api, tool, expand,
 * game-life or app-life object.
 */
package com.dorbebex.platform;

/**
 * The platform's entry points.
 */
public final class HonorSDK {

    private static HonorTool tool = new HonorTool();
    private static GameLife gameLife = new GameLife();

    /**
     * Private, so the class is used only through its static methods.
     */
    private HonorSDK() {
    }

    public static HonorApi api() {
        return HonorApi.api;
    }

    public static HonorTool tool() {
        return tool;
    }

    public static HonorExpand expand() {
        return HonorExpand.expand;
    }

    public static GameLife gameLife() {
        return gameLife;
    }

    public static AppLife appLife() {
        return AppLife.appLife;
    }
}
