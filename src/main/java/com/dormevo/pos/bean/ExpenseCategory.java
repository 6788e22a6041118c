/*
 * Names one expense category by id. toString returns only the name, so text built from the object
 * shows just the category name, or null when none is set.
 */
package com.dormevo.pos.bean;

/** An expense category (rest_expense_category). */
public class ExpenseCategory {
    private long id;
    private String categoryName;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    @Override
    public String toString() {
        return categoryName;
    }
}
