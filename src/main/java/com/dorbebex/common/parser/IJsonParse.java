package com.dorbebex.common.parser;

/**
 * Marks a type JsonParser may build and nest as a field value or a list element.
 */
public interface IJsonParse {
}
