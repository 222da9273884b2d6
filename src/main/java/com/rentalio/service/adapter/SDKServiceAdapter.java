/*
 * Declares an adapter type that has no fields or methods.
 */
package com.rentalio.service.adapter;

public class SDKServiceAdapter {
}
