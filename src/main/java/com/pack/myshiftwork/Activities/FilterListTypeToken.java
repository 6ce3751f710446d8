/*
 * Gson type token for a list of Category, used when parsing fetched categories.
 */
package com.pack.myshiftwork.Activities;

import model.Category;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FilterListTypeToken extends TypeToken<List<? extends Category>> {
    FilterListTypeToken() {
    }
}
