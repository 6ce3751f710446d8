/*
 * Captures the generic type List<? extends Notification> so Gson can turn a JSON array into
 * templates.
 */
package com.pack.myshiftwork.Activities;

import model.Notification;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TemplateListToken extends TypeToken<List<? extends Notification>> {
    TemplateListToken() {
        super();
    }
}
