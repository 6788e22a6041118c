/*
 * Plain data holder for a kind of user: its id, display name and firstPage, an integer kept as
 * given with no checks.
 */
package com.dormevo.pos.bean;

public class UserType {

    private int id;
    private String name;
    private int firstPage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }
}
