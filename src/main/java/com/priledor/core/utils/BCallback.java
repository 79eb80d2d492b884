package com.priledor.core.utils;

import java.io.IOException;

/** The answer of a BHttpUtil post: the body, or the failure. */
public interface BCallback {

    void onFailure(IOException e);

    void onResponse(String body);
}
