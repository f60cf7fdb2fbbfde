package com.ralnoro.mkt.mobile.sdk.domain;

import java.util.ArrayList;

/**
 * A batch of events, sent as a JSON array.
 */
public class EventList extends ArrayList<MobileEvent> {
}
