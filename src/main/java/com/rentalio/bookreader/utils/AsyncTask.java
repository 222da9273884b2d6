package com.rentalio.bookreader.utils;

/**
 * The AsyncTask the reader's page loaders extend: the platform's AsyncTask under the reader's own
 * name.
 *
 * @param <Params>   type of the parameters given to execute
 * @param <Progress> type of the progress units published
 * @param <Result>   type of the result of the background work
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
