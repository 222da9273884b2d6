/*
 * The four HTTP verbs a request client can send.
 */
package com.rentalio.service.networkcall;

public enum RequestMethod
{
    DELETE, GET, POST, PUT
}
