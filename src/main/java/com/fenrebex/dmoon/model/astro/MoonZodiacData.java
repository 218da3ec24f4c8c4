/*
 * Parses a JSON object's id and description array into DescriptionInfo entries and a
 * category-to-first-rank map, the same way as the moon day data. getCategories returns that map's
 * live key set.
 */
package com.fenrebex.dmoon.model.astro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoonZodiacData {
    public Integer Id;
    public Calendar Starts;
    public Calendar Ends;

    public MoonZodiacData() {
        Id = 0;
        Description = new ArrayList <DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
    }

    /**
     * A missing id or description array, or a bad entry, is caught and ignored, leaving the
     * entries read so far.
     */
    public MoonZodiacData(JSONObject json) {
        Id = 0;
        Description = new ArrayList <DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();

        try {
            Id = json.getInt("id");
            JSONArray descriptions = json.getJSONArray("description");
            for(int i = 0; i < descriptions.length(); i++){
                JSONObject info = descriptions.getJSONObject(i);
                String category = info.getString("category");
                Integer rank = info.getInt("rank");
                String desc = info.getString("description");
                if((category != null) && (!category.isEmpty())){
                    Description.add(new DescriptionInfo(category, rank, desc));
                    // Only the first rank per category is kept; later duplicates still go into
                    // Description.
                    if(!Ranks.containsKey(category)){
                        Ranks.put(category, rank);
                    }
                }
            }
        } catch(Exception e){

        }
    }

    public ArrayList<DescriptionInfo> Description;
    public Map<String, Integer> Ranks;

    public Set<String> getCategories(){
        return Ranks.keySet();
    }
}
