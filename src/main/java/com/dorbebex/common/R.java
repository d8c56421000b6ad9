package com.dorbebex.common;

public final class R {

    private R() {
    }

}
