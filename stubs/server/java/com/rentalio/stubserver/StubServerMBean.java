/*
 * Replacement server (a stand-in for the cloud service the app talks to; not part of the app).
 * The management view of a running StubServer. It is registered with the JVM's platform MBean
 * server, so a StubServer loaded by another class loader of the same JVM (another test sandbox)
 * can find the one holding its port and stop it.
 */
package com.rentalio.stubserver;

public interface StubServerMBean {
    int getPort();

    void stop();
}
