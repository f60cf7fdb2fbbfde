package com.ralnoro.mkt.mobile.sdk.tasks;

/**
 * Base of the tasks the SASCollectorExecutor runs; it runs nothing else.
 */
public abstract class BaseSASCollectorTask implements Runnable {
}
