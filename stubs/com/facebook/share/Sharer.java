/*
 * Stand-in for the Facebook SDK's sharer types (share service, not rebuilt).
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
