/*
 * Stand-in for a passport's contactless chip (a device), for tests: an ICAO 9303 eMRTD applet that
 * answers the APDUs a reader sends. Its EF.COM, DG1 (the TD3 MRZ) and DG2 (a JPEG face drawn at run
 * time) are encoded by JMRTD's own file classes from the MRZ values it is given. It runs BAC with the
 * keys derived from its own MRZ (ICAO 9303-11), then answers SELECT EF and READ BINARY under secure
 * messaging (3DES, DO'87/'97/'8E in, DO'87/'99/'8E out). A wrong number or date fails BAC with SW 6300;
 * file access before BAC gets 6982. tag() makes an Android Tag for it (read through ShadowChipIsoDep).
 */
package chip;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import net.sf.scuba.data.Gender;
import org.jmrtd.Util;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public class StandInPassportChip {
    private static final Map<String, StandInPassportChip> CHIPS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final byte[] AID = {(byte) 0xA0, 0, 0, 2, 0x47, 0x10, 1};
    private final byte[] id = ByteBuffer.allocate(4).putInt(IDS.incrementAndGet()).array();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SecretKey kEnc;
    private final SecretKey kMac;
    private byte[] rndIcc;
    private byte[] current;
    private SecretKey sEnc;
    private SecretKey sMac;
    private long ssc;

    /** Dates are yyMMdd; gender "M", "F" or anything else for unspecified. */
    public StandInPassportChip(String number, String birth, String expiry, String surname, String givenNames,
                               String nationality, String issuingState, String gender) {
        try {
            Gender g = "M".equals(gender) ? Gender.MALE : "F".equals(gender) ? Gender.FEMALE : Gender.UNSPECIFIED;
            MRZInfo mrz = new MRZInfo("P", issuingState, surname, givenNames, number, nationality, birth, g, expiry, "");
            // Only EF.COM, DG1 and DG2 are stored. An ICAO 9303 passport also carries EF.SOD with
            // the issuer's signature over its data groups. Here a SELECT for any other file gets
            // 6A82, so passive authentication cannot be done against this chip.
            files.put(0x011E, new COMFile("1.7", "4.0.0", new int[] {LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG}).getEncoded());
            files.put(0x0101, new DG1File(mrz).getEncoded());
            files.put(0x0102, face(g).getEncoded());
            byte[] seed = Util.computeKeySeed(String.format("%-9s", number).replace(' ', '<'), birth, expiry, "SHA-1", true);
            kEnc = Util.deriveKey(seed, Util.ENC_MODE);
            kMac = Util.deriveKey(seed, Util.MAC_MODE);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An Android tag (ISO-DEP, an id of its own) behind which this chip answers. */
    public Tag tag() {
        CHIPS.put(Arrays.toString(id), this);
        return Tag.createMockTag(id, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
    }

    static StandInPassportChip of(Tag tag) {
        return CHIPS.get(Arrays.toString(tag.getId()));
    }

    /** Answers one command APDU: response data followed by SW1 SW2. */
    public synchronized byte[] transceive(byte[] c) {
        try {
            return answer(c);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] answer(byte[] c) throws GeneralSecurityException {
        int ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
        byte[] d = c.length > 5 ? Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF)) : new byte[0];
        if (ins == 0xA4 && p1 == 4) {
            sEnc = null;
            current = null;
            return sw(Arrays.equals(d, AID) ? 0x9000 : 0x6A82);
        }
        if (ins == 0x84) {
            rndIcc = bytes(8);
            return cat(rndIcc, sw(0x9000));
        }
        if (ins == 0x82) {
            return authenticate(d);
        }
        if (ins != 0xA4 && ins != 0xB0) {
            return sw(0x6D00);
        }
        if (sEnc == null || (c[0] & 0x0C) != 0x0C) {
            return sw(0x6982);
        }
        byte[] do87 = new byte[0], do97 = new byte[0], enc = null, mac = null;
        for (int i = 0; i < d.length; ) {
            int h = d[i + 1] == (byte) 0x81 ? 3 : 2, len = d[i + h - 1] & 0xFF;
            byte[] o = Arrays.copyOfRange(d, i, i + h + len);
            if (d[i] == (byte) 0x87) {
                do87 = o;
                enc = Arrays.copyOfRange(o, h + 1, o.length);
            } else if (d[i] == (byte) 0x97) {
                do97 = o;
            } else if (d[i] == (byte) 0x8E) {
                mac = Arrays.copyOfRange(o, h, o.length);
            }
            i += h + len;
        }
        ssc++;
        if (mac == null || !Arrays.equals(mac, mac(sMac, cat(ssc(), Util.pad(Arrays.copyOf(c, 4), 8), do87, do97)))) {
            sEnc = null;
            return sw(0x6988);
        }
        byte[] data = enc == null ? new byte[0] : Util.unpad(des(Cipher.DECRYPT_MODE, sEnc, enc));
        int le = do97.length == 0 ? 0 : do97[2] == 0 ? 256 : do97[2] & 0xFF, status = 0x9000;
        byte[] out = new byte[0];
        if (ins == 0xA4) {
            byte[] f = data.length == 2 ? files.get((data[0] & 0xFF) << 8 | data[1] & 0xFF) : null;
            current = f == null ? current : f;
            status = f == null ? 0x6A82 : 0x9000;
        } else {
            int off = (p1 & 0x7F) << 8 | p2;
            if ((p1 & 0x80) != 0) {
                current = files.get(0x0100 | p1 & 0x1F);
                off = p2;
            }
            if (current == null) {
                status = 0x6A82;
            } else if (off > current.length) {
                status = 0x6B00;
            } else {
                out = Arrays.copyOfRange(current, off, Math.min(current.length, off + le));
            }
        }
        ssc++;
        byte[] r87 = out.length == 0 ? out : tlv(0x87, cat(new byte[] {1}, des(Cipher.ENCRYPT_MODE, sEnc, Util.pad(out, 8))));
        byte[] r99 = cat(new byte[] {(byte) 0x99, 2}, sw(status));
        return cat(r87, r99, tlv(0x8E, mac(sMac, cat(ssc(), r87, r99))), sw(status));
    }

    /** BAC's MUTUAL AUTHENTICATE: checks the terminal's MAC and RND.IC, answers, derives the session. */
    private byte[] authenticate(byte[] d) throws GeneralSecurityException {
        byte[] s = d.length == 40 && rndIcc != null
                && Arrays.equals(mac(kMac, Arrays.copyOf(d, 32)), Arrays.copyOfRange(d, 32, 40))
                ? des(Cipher.DECRYPT_MODE, kEnc, Arrays.copyOf(d, 32)) : null;
        if (s == null || !Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc)) {
            rndIcc = null;
            return sw(0x6300);
        }
        byte[] kIcc = bytes(16), seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (s[16 + i] ^ kIcc[i]);
        }
        byte[] e = des(Cipher.ENCRYPT_MODE, kEnc, cat(rndIcc, Arrays.copyOf(s, 8), kIcc));
        sEnc = Util.deriveKey(seed, Util.ENC_MODE);
        sMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = ByteBuffer.wrap(cat(Arrays.copyOfRange(rndIcc, 4, 8), Arrays.copyOfRange(s, 4, 8))).getLong();
        rndIcc = null;
        return cat(e, mac(kMac, e), sw(0x9000));
    }

    private static DG2File face(Gender g) throws IOException {
        // DG2 holds a 60 by 80 JPEG drawn at run time, an orange oval on grey, rather than a
        // captured face. The face-record fields are left at zero or unspecified apart from gender,
        // size and image type.
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        gr.setColor(Color.LIGHT_GRAY);
        gr.fillRect(0, 0, 60, 80);
        gr.setColor(Color.ORANGE);
        gr.fillOval(12, 10, 36, 50);
        gr.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        byte[] j = jpeg.toByteArray();
        FaceImageInfo info = new FaceImageInfo(g, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, new int[3], new int[3],
                FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0,
                new FaceImageInfo.FeaturePoint[0], 60, 80, new ByteArrayInputStream(j), j.length,
                FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        return new DG2File(List.of(new FaceInfo(List.of(info))));
    }

    private static byte[] mac(SecretKey key, byte[] data) throws GeneralSecurityException {
        return Util.getMac("ISO9797Alg3Mac", key).doFinal(Util.pad(data, 8));
    }

    private static byte[] des(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", Util.getBouncyCastleProvider());
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private byte[] ssc() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private static byte[] tlv(int tag, byte[] v) {
        byte[] len = v.length < 0x80 ? new byte[] {(byte) v.length}
                : v.length < 0x100 ? new byte[] {(byte) 0x81, (byte) v.length}
                : new byte[] {(byte) 0x82, (byte) (v.length >> 8), (byte) v.length};
        return cat(new byte[] {(byte) tag}, len, v);
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }
}
