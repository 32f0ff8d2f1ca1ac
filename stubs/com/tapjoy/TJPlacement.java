// Stand-in for the Tapjoy ad SDK's placement (not served): a named ad slot.
package com.tapjoy;

public class TJPlacement {
    private final String name;

    public TJPlacement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
