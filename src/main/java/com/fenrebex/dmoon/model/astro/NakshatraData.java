/*
 * Reads a nakshatra's id, names, meaning, lord, gem, purpose and description entries from JSON.
 * Descriptions are kept in array order, and Ranks maps each non-empty category to the rank of its
 * first entry. getCategories returns a key set view backed by that map, so the view changes if
 * Ranks does.
 */
package com.fenrebex.dmoon.model.astro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NakshatraData {
    public int Id;
    public String LunarMansion;
    public String Manzil;
    public String Gem;
    public String Meaning;
    public String Lord;
    public String Purpose;
    public ArrayList<DescriptionInfo> Description;
    public Map<String, Integer> Ranks;


    public NakshatraData(){
        Description = new ArrayList<DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
    }

    public NakshatraData(JSONObject json){
        Description = new ArrayList<DescriptionInfo>();
        Ranks = new HashMap<String, Integer>();
        // A missing key stops parsing, so every field after it keeps its default: Id 0, strings
        // null, and empty collections. Only the manzil may be missing; it is then null.
        try {
            Id = json.getInt("id");
            LunarMansion = json.getString("mansion");
            Manzil = json.optString("manzil", null);
            Meaning = json.getString("meaning");
            Lord = json.getString("lord");
            Gem = json.getString("gem");
            Purpose = json.getString("purpose");

            JSONArray descriptions = json.getJSONArray("description");
            for(int i = 0; i < descriptions.length(); i++){
                JSONObject info = descriptions.getJSONObject(i);
                String category = info.getString("category");
                Integer rank = info.getInt("rank");
                String desc = info.getString("description");
                if((category != null) && (!category.isEmpty())){
                    Description.add(new DescriptionInfo(category, rank, desc));
                    // Example: entries (health,2) and (health,4) give Ranks health→2 and two
                    // Description items.
                    if(!Ranks.containsKey(category)){
                        Ranks.put(category, rank);
                    }
                }
            }
        } catch(Exception e){

        }
    }

    /**
     * This is the key set of Ranks itself, so removing a category from it also removes that
     * category from Ranks.
     */
    public Set<String> getCategories(){
        return Ranks.keySet();
    }

}
