/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package com.wm.monitor.db;

public interface Constants {
}
