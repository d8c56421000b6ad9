/*
 * Adds only the next-step value to what HonorResult already carries.
 */
package com.dorbebex.sdk.entity;

/**
 * Answer of login_mobile: next is "code" (SMS code page) or "password" (password page).
 */
public class LoginMobile extends HonorResult {

    private String next;

    public String getNext() {
        return next;
    }
}
