package com.galsavik.DiscloseClient.util;

/** Receives the steps of an upload as they happen. */
public interface FeedbackFunction {
    void feedback(String s);
}
