package com.rentalio.commons.renderClient.bus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The one bus the reader client and the reader views share: actions sent by the client reach
 * every view subscribed at that moment. create() hands out the shared bus, so the sender and the
 * subscribers meet on the same subject.
 */
public class RxBus {

	private static RxBus sInstance;

	private final Subject<Object> mBus = PublishSubject.create().toSerialized();

	private RxBus() {
	}

	public static synchronized RxBus create() {
		if (sInstance == null) {
			sInstance = new RxBus();
		}
		return sInstance;
	}

	public void send(Object action) {
		mBus.onNext(action);
	}

	public Observable<Object> toObservable() {
		return mBus;
	}

	public boolean hasObservers() {
		return mBus.hasObservers();
	}

	/**
	 * Disposes the subscriptions held in the given container, so they stop receiving actions.
	 */
	public void unSubscribe(CompositeDisposable compositeDisposable) {
		if (compositeDisposable != null) {
			compositeDisposable.clear();
		}
	}
}
