/*
 * Builds a new Gson on each call that leaves <, > and & unescaped in its output.
 */
package com.priledor.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {

    public static Gson create() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
