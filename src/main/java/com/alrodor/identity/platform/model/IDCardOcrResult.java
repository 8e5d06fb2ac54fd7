/*
 * An identity document's OCR result. Dates are dd-MM-yyyy, sex is M or F.
 */
package com.alrodor.identity.platform.model;

public class IDCardOcrResult {
    public OcrResult ocrResult;

    public static class OcrResult {
        public String surname;
        public String givenname;
        public String passportNo;
        public String nationality;
        public String sex;
        public String birthDate;
        public String expiryDate;
        public String countryCode;
    }
}
