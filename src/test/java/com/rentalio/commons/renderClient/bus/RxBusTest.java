/*
 * Checks that separate RxBus.create() calls hand back references to one shared bus, so a value
 * sent through one reaches a subscriber attached through another. It also checks that unSubscribe
 * on a CompositeDisposable detaches that subscriber.
 */
package com.rentalio.commons.renderClient.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.TestObserver;

import java.util.Collections;

import org.junit.Test;

public class RxBusTest {

    /** The reader client and the reader views each call create(); they must meet on one bus. */
    @Test
    public void actionsSentByTheClientReachTheReaderView() {
        RxBus readerView = RxBus.create();
        CompositeDisposable subscriptions = new CompositeDisposable();
        TestObserver<Object> observer = new TestObserver<>();
        subscriptions.add(observer);
        readerView.toObservable().subscribe(observer);

        RxBus client = RxBus.create();
        // The second create() already reports the observer that subscribed through the first,
        // which holds only if both share one subject.
        assertTrue(client.hasObservers());
        client.send("loadAsset");
        observer.assertValues("loadAsset");

        // Disposing the composite removes the only observer, so the later send reaches nobody and
        // the observer keeps its single value.
        readerView.unSubscribe(subscriptions);
        assertFalse(client.hasObservers());
        client.send("dropped");
        assertEquals(Collections.singletonList("loadAsset"), observer.values());
    }
}
