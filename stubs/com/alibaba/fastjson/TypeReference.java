/*
 * Stand-in for the JSON library com.alibaba.fastjson (TypeReference): captures a generic type
 * from an anonymous subclass, for JSON.parseObject.
 */
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {

    private final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
