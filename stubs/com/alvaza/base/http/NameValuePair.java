/* Stand-in for the outside AlvaZa SDK class NameValuePair: only the members this app calls; a name/value string pair (an HTTP header). */
package com.alvaza.base.http;

public class NameValuePair {
    private final String name, value;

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
