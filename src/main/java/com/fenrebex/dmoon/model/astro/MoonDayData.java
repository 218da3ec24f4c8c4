/*
 * Turns a JSON object with an id and a description array into a list of DescriptionInfo entries,
 * plus a map from each category to its first rank. getCategories exposes that map's keys.
 */
package com.fenrebex.dmoon.model.astro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoonDayData {
    public Integer Id;
    public Calendar Starts;
    public Calendar Ends;

    public MoonDayData() {
        Id = 0;
        Description = new ArrayList <DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
    }

    /**
     * Any parse error is swallowed, so the object keeps whatever was read before it, with Id 0 if
     * even the id is absent.
     */
    public MoonDayData(JSONObject json) {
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
                    // A repeated category keeps its first rank: entries (A,3) then (A,5) leave
                    // Ranks A→3, while Description holds both entries.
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
