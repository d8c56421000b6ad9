package com.dorbebex.sdk.third;

import android.app.Activity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for creating third party platform instances.
 * <p>
 * This class creates and caches third party platform integrations such as
 * WeChat, QQ, Google and Facebook.
 *
 */
public class ThirdFactory {

    /**
     * Map storing created third party platform instances.
     * Uses platform identifiers as keys to cache created instances.
     */
    private static Map<Integer, IThird> thirds = new HashMap<>();

    /**
     * Creates or retrieves a third party platform instance.
     * <p>
     * This method checks if an instance for the specified platform already exists in the
     * cache. If not, it creates a new instance for the platform and caches it for future
     * retrieval.
     *
     * @param activity Host activity context for platform initialization
     * @param platform Target third party platform identifier
     * @return Third party platform instance, or null if the platform is not supported
     */
    public static IThird createThird(Activity activity, int platform) {
        // Instances are cached per platform id. A later call returns the first instance and
        // ignores the activity it is given.
        IThird third = thirds.get(platform);
        if (third != null) {
            return third;
        }

        switch (platform) {
            case IThird.TYPE_THIRD_QQ:
                third = new ThirdQQ(activity);
                break;
            case IThird.TYPE_THIRD_WECHAT:
                third = new ThirdWechat(activity);
                break;
            case IThird.TYPE_THIRD_GOOGLE:
                third = new ThirdGoogle(activity);
                break;
            case IThird.TYPE_THIRD_FACEBOOK:
                third = new ThirdFaceBook(activity);
                break;
            // Unsupported ids, including TYPE_THIRD_ALIPAY, leave third null.
            default:
                break;
        }

        // null is stored too, so getThirds() can contain null entries. Such ids still miss the
        // cache and return null each time.
        thirds.put(platform, third);

        return third;
    }

    /**
     * Gets all created third party platform instances.
     * Returns a collection of all third party platform instances that have been
     * created and cached by this factory.
     *
     * @return {@link Collection} containing all created third party platform instances
     */
    public static Collection<IThird> getThirds() {
        // This is a live view of the map, not a copy, so later createThird calls appear in it.
        return thirds.values();
    }
}
