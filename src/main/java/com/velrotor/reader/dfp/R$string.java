/*
 * Holds the string resource ids for the template id and the targeting key name.
 */
package com.velrotor.reader.dfp;

public final class R$string {
    private R$string() { }
    public static final int templateId = 2131951870;
    public static final int targetingKey = 2131951871;
}
