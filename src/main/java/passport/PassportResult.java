/*
 * What one passport read gives back: the holder's data from the chip's MRZ (DG1) and the face
 * image bytes (DG2), with names cleaned of '<' fillers and dates as yyyy-MM-dd.
 */
package passport;

import org.jmrtd.lds.icao.MRZInfo;

import java.util.Calendar;

public class PassportResult {

    public enum DocType { PASSPORT, OTHER }

    private final Data data;
    private final DocType docType;

    public PassportResult(MRZInfo mrz, byte[] photo) {
        data = new Data(mrz, photo);
        docType = mrz.getDocumentCode().startsWith("P") ? DocType.PASSPORT : DocType.OTHER;
    }

    public Data getData() {
        return data;
    }

    public DocType getDocType() {
        return docType;
    }

    /**
     * The holder's data; gender is a name such as MALE, FEMALE or UNSPECIFIED.
     */
    public static class Data {
        private final byte[] photo;
        private final String givenName;
        private final String surname;
        private final String personalNumber;
        private final String gender;
        private final String birthDate;
        private final String expiryDate;
        private final String passportNumber;
        private final String nationality;
        private final String issuingAuthority;

        Data(MRZInfo mrz, byte[] photo) {
            this.photo = photo;
            givenName = clean(mrz.getSecondaryIdentifier());
            surname = clean(mrz.getPrimaryIdentifier());
            personalNumber = clean(mrz.getPersonalNumber());
            gender = mrz.getGender().name();
            // A birth year past this year's two digits is last century; expiry is always 20xx.
            String birth = mrz.getDateOfBirth();
            int thisYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
            birthDate = toIsoDate(Integer.parseInt(birth.substring(0, 2)) > thisYear ? "19" : "20", birth);
            expiryDate = toIsoDate("20", mrz.getDateOfExpiry());
            passportNumber = clean(mrz.getDocumentNumber());
            nationality = clean(mrz.getNationality());
            issuingAuthority = clean(mrz.getIssuingState());
        }

        public byte[] getPhoto() { return photo; }
        public String getGivenName() { return givenName; }
        public String getSurname() { return surname; }
        public String getPersonalNumber() { return personalNumber; }
        public String getGender() { return gender; }
        public String getBirthDate() { return birthDate; }
        public String getExpiryDate() { return expiryDate; }
        public String getPassportNumber() { return passportNumber; }
        public String getNationality() { return nationality; }
        public String getIssuingAuthority() { return issuingAuthority; }
    }

    /**
     * Turns runs of '<' fillers into single spaces, e.g. "JOHN<PAUL<<" gives "JOHN PAUL".
     */
    static String clean(String mrzText) {
        return mrzText == null ? "" : mrzText.replaceAll("<+", " ").trim();
    }

    /**
     * yyMMdd with the given century, e.g. ("19", "900501") gives "1990-05-01".
     */
    static String toIsoDate(String century, String yyMMdd) {
        return century + yyMMdd.substring(0, 2) + "-" + yyMMdd.substring(2, 4) + "-" + yyMMdd.substring(4, 6);
    }
}
