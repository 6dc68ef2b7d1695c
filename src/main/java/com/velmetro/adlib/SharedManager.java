package com.velmetro.adlib;

/**
 * Singleton created lazily when the JVM first initializes InstanceHolder. The constructor is
 * public, so other instances can still be made.
 */
public class SharedManager extends BaseManager {


    public static class InstanceHolder {
        public static final SharedManager INSTANCE = new SharedManager();

        public static SharedManager getInstance() {
            return INSTANCE;
        }
    }

    public SharedManager() {}

    public static SharedManager getInstance() {
        return InstanceHolder.getInstance();
    }

}
