/*
 * Single-method interface for anything that can run a string of JavaScript code.
 */
package com.rentalio.epubreader;

public interface JavaScriptExecutor {

    public void run(String code);
}
