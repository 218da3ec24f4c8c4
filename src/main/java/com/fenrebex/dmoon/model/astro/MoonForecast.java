/*
 * Builds four lists from the JSON arrays moondays, zodiacsigns, mansions and nakshatras, read in
 * that order, and looks entries up by id. Each element is handed to its own data class's JSON
 * constructor. The lookups scan a list linearly and return the first entry whose Id matches, or
 * null when none does.
 */
package com.fenrebex.dmoon.model.astro;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoonForecast {

    public MoonForecast(){
        MoonDays = new ArrayList<MoonDayData>();
        ZodiacSigns = new ArrayList<MoonZodiacData>();
        MoonMansions = new ArrayList<MoonMansionData>();
        Nakshatras = new ArrayList<NakshatraData>();
    }

    public MoonForecast(JSONObject json){
        MoonDays = new ArrayList<MoonDayData>();
        ZodiacSigns = new ArrayList<MoonZodiacData>();
        MoonMansions = new ArrayList<MoonMansionData>();
        Nakshatras = new ArrayList<NakshatraData>();
        // A failure stops all further parsing. If mansions is missing, moon days and zodiac signs
        // are filled, but mansions and nakshatras stay empty. An element that is not a JSON object
        // fails the cast and stops parsing the same way.
        try {
            JSONArray arr = json.getJSONArray("moondays");
            for(int i = 0; i < arr.length(); i++){
                MoonDays.add(new MoonDayData((JSONObject)arr.get(i)));
            }
            arr = json.getJSONArray("zodiacsigns");
            for(int i = 0; i < arr.length(); i++){
                ZodiacSigns.add(new MoonZodiacData((JSONObject)arr.get(i)));
            }
            arr = json.getJSONArray("mansions");
            for(int i = 0; i < arr.length(); i++){
                MoonMansions.add(new MoonMansionData((JSONObject)arr.get(i)));
            }
            arr = json.getJSONArray("nakshatras");
            for(int i = 0; i < arr.length(); i++){
                Nakshatras.add(new NakshatraData((JSONObject)arr.get(i)));
            }
        } catch (Exception e) {
        }
    }

    public MoonDayData getMoonDay(int id){
        for(MoonDayData data : MoonDays){
            // Id is an Integer, unboxed here for the comparison. With duplicate ids, the earliest
            // entry in the array wins.
            if(data.Id == id)
                return data;
        }
        return null;
    }
    public MoonZodiacData getZodiacSign(int id){
        for(MoonZodiacData data : ZodiacSigns){
            if(data.Id == id)
                return data;
        }
        return null;
    }
    public MoonMansionData getMoonMansion(int id){
        for(MoonMansionData data : MoonMansions){
            if(data.Id == id)
                return data;
        }
        return null;
    }
    public NakshatraData getNakshatra(int id){
        for(NakshatraData data : Nakshatras){
            if(data.Id == id)
                return data;
        }
        return null;
    }

    public ArrayList<MoonDayData> MoonDays;
    public ArrayList<MoonZodiacData> ZodiacSigns;
    public ArrayList<MoonMansionData> MoonMansions;
    public ArrayList<NakshatraData> Nakshatras;
}
