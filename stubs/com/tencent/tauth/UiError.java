// Stand-in for the QQ sign-in SDK's error value.
package com.tencent.tauth;

/**
 * The SDK's UiError also carries errorCode and errorDetail.
 */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
