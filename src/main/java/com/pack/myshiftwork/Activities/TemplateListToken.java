package com.pack.myshiftwork.Activities;

import model.SOSTemplate;

import j9.a_2;

import java.util.List;

/**
 * Its type argument tells Gson to parse the template list.
 */
public final class TemplateListToken extends a_2<List<? extends SOSTemplate>> {
    TemplateListToken() {
        super();
    }
}
