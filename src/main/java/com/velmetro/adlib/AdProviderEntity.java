/*
 * Mutable record that describes an ad provider by type, class path and description, with a
 * toString for logging.
 */
package com.velmetro.adlib;

public class AdProviderEntity {
    public String providerType;
    public String classPath;
    public String desc;//描述

    public String getClassPath() {
        return classPath;
    }

    /**
     * This also overwrites desc with the class path, so a separate description must be set with
     * setDesc after this call. Assigning the public field directly skips the copy.
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath;
        this.desc = classPath;

    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    @Override
    public String toString() {
        return "AdProviderEntity{" +
                "providerType='" + providerType + '\'' +
                ", classPath='" + classPath + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
