/*
 * Reads a lunar mansion's id, names, meaning, lord and description entries from JSON. Descriptions
 * are collected in array order, and each category's first rank goes into Ranks, which
 * getCategories exposes as a key set view.
 */
package com.fenrebex.dmoon.model.astro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoonMansionData {
    public int Id;
    public String LunarMansion;
    public String Manzil;
    public String Meaning;
    public String Lord;
    public ArrayList<DescriptionInfo> Description;
    public Map<String, Integer> Ranks;

    public MoonMansionData(){
        Description = new ArrayList<DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
    }

    public MoonMansionData(JSONObject json){
        Description = new ArrayList<DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
        // Fields are read in a fixed order, and the first missing or mistyped key silently ends
        // parsing. Every later field then stays null, Id stays 0 if the id itself failed, and the
        // collections stay empty.
        try {
            Id = json.getInt("id");
            LunarMansion = json.getString("mansion");
            Manzil = json.getString("manzil");
            Meaning = json.getString("meaning");
            Lord = json.getString("lord");
            JSONArray descriptions = json.getJSONArray("description");
            for(int i = 0; i < descriptions.length(); i++){
                JSONObject info = descriptions.getJSONObject(i);
                String category = info.getString("category");
                Integer rank = info.getInt("rank");
                String desc = info.getString("description");
                // Entries with an empty category are dropped from both collections.
                if((category != null) && (!category.isEmpty())){
                    Description.add(new DescriptionInfo(category, rank, desc));
                    if(!Ranks.containsKey(category)){
                        Ranks.put(category, rank);
                    }
                }
            }
        } catch(Exception e){

        }
    }

    public Set<String> getCategories(){
        return Ranks.keySet();
    }

}
