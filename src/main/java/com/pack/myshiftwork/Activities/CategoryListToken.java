/*
 * Gson type token describing a list of Category objects, or subtypes, for deserialization.
 */
package com.pack.myshiftwork.Activities;

import model.Category;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class CategoryListToken extends TypeToken<List<? extends Category>> {
    CategoryListToken() {
    }
}
