package com.rentalio.epubreader.fixedepubreader.DataObjects;

/**
 * One item of a fixed-layout package's metadata, manifest or spine list.
 */
public class Items {
}
