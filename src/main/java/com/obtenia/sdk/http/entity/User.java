/*
 * Models the user section of a request: age, gender, user id, tags, keywords and a list of App
 * entries. All writes go through static setters that take the target User first. The nested
 * Builder copies its six fields into a new User in build(). Only apps has a Builder setter, so a
 * built User carries null for the other five fields.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

public final class User {
    private Integer age;
    private List<String> tags;
    private List<App> apps;
    private List<String> keywords;
    private String gender;
    private String userId;

    public static void setAge(User user, Integer age) {
        user.age = age;
    }

    /**
     * Raw List parameter, so element types are not checked when the list is stored.
     */
    public static void setApps(User user, List apps) {
        user.apps = apps;
    }

    public static void setGender(User user, String gender) {
        user.gender = gender;
    }

    public static void setKeywords(User user, List keywords) {
        user.keywords = keywords;
    }

    public static void setTags(User user, List tags) {
        user.tags = tags;
    }

    public static void setUserId(User user, String userId) {
        user.userId = userId;
    }

    public static final class Builder {
        private Integer age;
        private List<String> tags;
        private List<App> apps;
        private List<String> keywords;
        private String gender;
        private String userId;

        public Builder setApps(List<App> apps) {
            this.apps = apps;
            return this;
        }

        /**
         * Each call returns a new User that shares the Builder's apps list reference.
         */
        public User build() {
            User user = new User();

            User.setTags(user, tags);
            User.setApps(user, apps);
            User.setKeywords(user, keywords);
            User.setGender(user, gender);
            User.setUserId(user, userId);
            User.setAge(user, age);

            return user;
        }
    }
}
