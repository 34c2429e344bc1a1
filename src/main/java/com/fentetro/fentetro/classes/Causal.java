package com.fentetro.fentetro.classes;

/**
 * One reason a problem can be reported for, as the gateway sends the list under parameter "60"
 * (stored in the "causal" preference). A causal with a category needs no distributor.
 */
public class Causal {
    private String code = "";
    private String description = "";
    private String category = "";

    public Causal() {
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
}
