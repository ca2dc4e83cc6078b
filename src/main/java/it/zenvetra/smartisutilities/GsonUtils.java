/*
 * Holds one shared Gson, built with a Date deserializer that accepts epoch seconds or two text
 * date patterns. deserialize and serialize wrap that Gson. They catch every exception, returning
 * null and "" respectively, so a failure looks the same as empty input.
 */
package it.zenvetra.smartisutilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

public class GsonUtils {
    
    public Gson gson;
    
    private static GsonUtils instance = null;
    
    /**
     * Lazily creates one shared instance. The constructor is public, so separate instances can
     * also exist.
     */
    public static GsonUtils getInstance(){
        if(instance == null){
            instance = new GsonUtils();
        }
        return instance;
    }
    
    public GsonUtils(){
        //GSON BUILDER
        GsonBuilder gsonBuilder = new GsonBuilder();
        
        //DATA DESERIALIZER
        JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Date date;
                try {
                    // Numbers are read as seconds and scaled to milliseconds: 1500 becomes
                    // 1,500,000 ms. A non-numeric value throws here and falls through to the text
                    // patterns.
                    date = new Date (json.getAsJsonPrimitive().getAsLong() * 1000);
                } catch (Exception e) {
                    try {
                        date = EvveviaUtils.getAsDate(json.getAsJsonPrimitive().getAsString(), "EEE, dd MMM yyyy, HH:mm");
                    } catch (ParseException e1) {
                        try {
                            date = EvveviaUtils.getAsDate(json.getAsJsonPrimitive().getAsString(), "MMM dd, yyyy hh:mm:ss a");
                        } catch (ParseException e2) {
                            // If neither pattern parses, the Date field is set to null instead of
                            // failing the whole object.
                            date = null;
                            e2.printStackTrace();
                        }
                    }
                }
                return date;
            }
        };
        
        gsonBuilder.registerTypeAdapter(Date.class, deser);
            
            //GSON
        gson = gsonBuilder.create();
    }
    
    /**
     * Returns null for any parse or mapping failure, after printing the trace.
     */
    public <E> E deserialize(Class<E> toClass, String json){
        E e = null;
        try {
            e = gson.fromJson(json, toClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return e;
    }
    
    /**
     * Returns "" if serialization throws.
     */
    public <E> String serialize(Class<E> sourceClass, E object){
        String json = "";
        try {
            json = gson.toJson(object, sourceClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
    
    
}
