/*
 * Gives Gson the generic type of a list of Recipient objects, so that a JSON array can be read
 * back as a recipient list.
 */
package com.pack.myshiftwork.Activities;

import model.Recipient;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class RecipientListToken extends TypeToken<List<? extends Recipient>> {
    RecipientListToken() {
    }
}
