/*
 * Wraps a JSON array of game servers together with the Result status fields.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

import org.json.JSONArray;

/**
 * The server's game servers, passed to the game as they come.
 */
public class HpServerList extends Result {

    private JSONArray list;
}
