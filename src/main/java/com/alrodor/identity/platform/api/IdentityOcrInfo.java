/*
 * The OCR info of an identity document as the SDK hands it on.
 */
package com.alrodor.identity.platform.api;

import com.alrodor.identity.platform.model.IDCardOcrResult;

public class IdentityOcrInfo {
    public IDCardOcrResult ocrResult;
}
