package com.pack.myshiftwork.Activities;

import model.Category;

import j9.a_2;

import java.util.List;

/**
 * Supplies the List<? extends Category> type used to parse the categories array.
 */
public final class FilterListTypeToken extends a_2<List<? extends Category>> {
    FilterListTypeToken() {
    }
}
