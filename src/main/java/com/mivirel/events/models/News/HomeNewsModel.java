/*
 * Groups a user with two news lists. With no constructor or setters, its package-private fields
 * get values only from code in this package or through reflection.
 */
package com.mivirel.events.models.News;

import com.mivirel.events.models.User.UserModel;

import java.util.ArrayList;

public class HomeNewsModel {
    UserModel currentUserData;
    ArrayList<NewsModel> topNews;
    ArrayList<NewsModel> normalNews;

    public UserModel getCurrentUserData() {
        return currentUserData;
    }

    public ArrayList<NewsModel> getTopNews() {
        return topNews;
    }

    public ArrayList<NewsModel> getNormalNews() {
        return normalNews;
    }
}
