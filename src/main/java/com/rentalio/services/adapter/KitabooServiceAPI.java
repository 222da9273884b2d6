/*
 * Keeps one lazily created instance that stores the context and client id given to init and writes
 * the base URL into a shared static constant. getServiceAdapter builds adapters from those stored
 * values, so init must run before it.
 */
package com.rentalio.services.adapter;

import android.content.Context;

import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;

public class KitabooServiceAPI {

    private String mClientID;

    private static KitabooServiceAPI instance;

    private KitabooServiceAdapter mAdapter;

    private Context mContext;

    public static KitabooServiceAPI getObject() {
        if (instance == null) {
            instance = new KitabooServiceAPI();
        }
        return instance;
    }

    private KitabooServiceAPI() {
    }

    /**
     * Builds a new adapter on each call; before init it is passed a null context and client id.
     */
    public IServiceInterFaceAdapter getServiceAdapter() {
        return  new KitabooServiceAdapter(mContext, mClientID);
    }

    public void init(Context context, String baseURl, String clientId) {
        ServiceConstants.SERVICE_SERVER_ROOT = baseURl;
        this.mClientID = clientId;
        this.mContext = context;
    }
}
