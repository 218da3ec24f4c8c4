/*
 * Holds one category, rank and description triple, as read from a JSON description entry by the
 * other model classes.
 */
package com.fenrebex.dmoon.model.astro;

public class DescriptionInfo {

    public DescriptionInfo(String category, Integer rank, String description){
        Category = category;
        Rank = rank;
        Description = description;
    }

    public String Category;
    public Integer Rank;
    public String Description;
}
