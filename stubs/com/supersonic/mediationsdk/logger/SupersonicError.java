package com.supersonic.mediationsdk.logger;

/**
 * Stand-in for a rewarded-video error (video ad network, not available here): a code and a
 * message.
 */
public final class SupersonicError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
