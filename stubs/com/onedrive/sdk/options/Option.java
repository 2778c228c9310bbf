// Stand-in for the OneDrive SDK (not served here): a name and value sent with a request.
package com.onedrive.sdk.options;

public class Option {
    private final String name;
    private final Object value;

    public Option(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
