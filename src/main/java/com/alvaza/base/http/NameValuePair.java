/*
 * Immutable name/value pair where either field may be null; HttpClient skips pairs with a null
 * name and sends a null value as empty.
 */
package com.alvaza.base.http;

/**
 * 请求参数：名称与值
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
