/*
 * Parses a JSON array string into a list of beans of the given class, converting each element with
 * Gson and keeping array order.
 */
package com.brabevel.chengyu;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * 把JSON数组解析成对象列表
 */
public class ArrayGson {

    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        JsonArray array = gson.fromJson(json, JsonArray.class);
        for (JsonElement element : array) {
            // Fields absent from an element keep Java defaults, so a bean's id stays null and a
            // later save inserts a new row.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
