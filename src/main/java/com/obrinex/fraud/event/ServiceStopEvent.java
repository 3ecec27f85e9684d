package com.obrinex.fraud.event;

/**
 * Posted on EventBus when the clean service stops.
 */
public class ServiceStopEvent {
}
