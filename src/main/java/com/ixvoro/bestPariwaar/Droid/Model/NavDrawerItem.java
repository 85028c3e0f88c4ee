/*
 * Holds the title of one navigation drawer entry. The title is set through the constructor or the
 * setter, and the no-argument constructor leaves it null.
 */
package com.ixvoro.bestPariwaar.Droid.Model;

public class NavDrawerItem {

    private String title;

    public NavDrawerItem(String title){
        this.title = title;
    }

    public NavDrawerItem() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
