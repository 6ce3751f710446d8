package com.pack.myshiftwork.Activities;

import com.pack.myshiftwork.model.FilterModel;

import j9.a_2;

import java.util.List;

/**
 * The generic argument is the type Gson parses the category "data" array into.
 */
public final class CategoryListToken extends a_2 <List<? extends FilterModel>> {
    CategoryListToken() {
    }
}
