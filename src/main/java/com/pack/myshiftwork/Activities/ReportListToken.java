package com.pack.myshiftwork.Activities;

import model.SOSReport;

import j9.a_2;

import java.util.List;

/**
 * Its type argument tells Gson to parse the report list.
 */
public final class ReportListToken extends a_2<List<? extends SOSReport>> {
    ReportListToken() {
        super();
    }
}
