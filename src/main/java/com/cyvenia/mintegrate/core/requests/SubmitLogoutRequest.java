package com.cyvenia.mintegrate.core.requests;

/** Ends the login of the auth token it carries. */
public final class SubmitLogoutRequest extends RequestBase {
}
