/*
 * Small shared helpers of the identity SDK.
 */
package com.alrodor.identity.util;

import java.util.Date;

public final class IdentityUtils {

    private IdentityUtils() {
    }

    /**
     * The current time, which signed requests carry as their date.
     */
    public static Date currentDate() {
        return new Date();
    }
}
