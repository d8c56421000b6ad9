package com.dorbebex.platform.plugin.honor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dorbebex.platform.plugin.honor";
    public static final String BUILD_TYPE = "release";
    @Deprecated
    public static final String APPLICATION_ID = "com.dorbebex.platform.plugin.honor";
    public static final String FLAVOR = "oversea";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
