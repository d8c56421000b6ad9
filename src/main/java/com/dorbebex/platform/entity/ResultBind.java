/*
 * Result of a bind or unbind: a nickname and the account's bind states, which callers add to the
 * list that getBindStates returns.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

import java.util.ArrayList;
import java.util.List;

public class ResultBind extends Result {

    private String nickname;
    private ArrayList<BindState> bindStates = new ArrayList<>();

    public List<BindState> getBindStates() {
        return bindStates;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }
}
