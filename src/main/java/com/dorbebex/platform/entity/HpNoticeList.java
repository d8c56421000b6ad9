/*
 * A Result carrying the notices as one raw JSON array, null until filled.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

import org.json.JSONArray;

/**
 * The server's notices, passed to the game as they come.
 */
public class HpNoticeList extends Result {

    private JSONArray list;
}
