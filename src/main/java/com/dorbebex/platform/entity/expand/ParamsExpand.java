/*
 * Plain holder filled through setters; both fields stay null until they are set.
 */
package com.dorbebex.platform.entity.expand;

import org.json.JSONObject;

/**
 * A function the game asks of the expand nodes, by name, with its JSON parameters.
 */
public class ParamsExpand {

    private String functionName;
    /**
     * The setter stores the JSONObject and the getter returns that same object, so a node reading
     * it sees any later changes the caller makes.
     */
    private JSONObject params;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
