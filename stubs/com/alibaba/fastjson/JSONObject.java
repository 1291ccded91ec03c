/*
 * Stand-in for the JSON library com.alibaba.fastjson (JSONObject): a map of a JSON object's
 * members, handed on to Gson through JSON.
 */
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {

    /**
     * The members keep their parse and insertion order here; fastjson's default JSONObject holds a
     * HashMap. Of fastjson's typed getters, only getString is present.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    Map<String, Object> getInnerMap() {
        return map;
    }

    /** The member as text: a string as it is, anything else as its JSON. */
    public String getString(String key) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        return value instanceof String ? (String) value : GSON.toJson(value);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONObject && map.equals(((JSONObject) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
