package com.cyvenia.mintegrate.core.responses;

/** The common base of the SDK's responses. */
public class BaseResponse {
}
