/*
 * An empty result type with no fields or methods.
 */
package com.priledor.user_center.api;

public class LogoutResult {
}
