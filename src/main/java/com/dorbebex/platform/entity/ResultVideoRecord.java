/*
 * Video recording outcome with only the Result status fields.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultVideoRecord extends Result {
}
