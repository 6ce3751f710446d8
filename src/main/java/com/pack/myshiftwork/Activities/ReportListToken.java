/*
 * Captures the generic type List<? extends Contact> so Gson can turn a JSON array into contacts.
 */
package com.pack.myshiftwork.Activities;

import model.Contact;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ReportListToken extends TypeToken<List<? extends Contact>> {
    ReportListToken() {
        super();
    }
}
